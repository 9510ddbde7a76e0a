/*
 * Unit checks of the crafting panels under Robolectric. start boots Play, clears any dialog, gives
 * the player an empty 30-cell bag with 1000 gold and no yen, and installs small crystal, merge and
 * upgrade tables so each result can be worked out by hand. Each test opens a panel by tab number,
 * fills its slots directly or through onEvent, and fires the panel's event id. It then reads the
 * outcome from the message dialog, the notice queue, the menu or the panel's static slots. Server
 * replies are fed in as encoded packets through dispatch, and closeAll clears the screens after
 * each test.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import b.ItemTemplate;
import com.team.njonline.GameCanvas;
import com.team.njonline.Play;
import core.MenuItem;
import core.Strings;
import model.SlotItem;
import net.MessageHandler;
import net.StreamSource;

/** Rules the crafting panels' results rest on: what goes in, the checks before a request, the replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CraftingRulesTest {
	private GameScreen screen;
	private Char me;

	@Before
	public void start() {
		new Play().start();
		GameCanvas.endDialog();
		screen = GameScreen.getInstance();
		me = Char.getInstance();
		me.bagItems = new SlotItem[30];
		me.gold = 1000;
		me.yen = 0;
		// Emptied so that the asserts on lastElement see only this test's notices.
		MessageQueue.queue.removeAllElements();
		// crystals 1 to 3 are worth 2, 4 and 8; each upgrade level needs 4 and costs 100
		GameScreen.crystalWorth = new int[] { 0, 2, 4, 8 };
		// Indexed by the crystal that is made, so a merge producing crystal 2 costs 100.
		GameScreen.mergeCosts = new int[] { 0, 50, 100, 200 };
		int[] need = new int[16], price = new int[16];
		Arrays.fill(need, 4);
		Arrays.fill(price, 100);
		// One need array and one price array serve every equipment kind, and the price array also
		// serves as the rate caps, so every lookup reads 4 or 100 whatever the item.
		GameScreen.armorCrystalCosts = GameScreen.jewelryCrystalCosts = GameScreen.weaponCrystalCosts = need;
		GameScreen.armorUpgradePrices = GameScreen.jewelryUpgradePrices = GameScreen.weaponUpgradePrices = GameScreen.upgradeRateCaps = price;
	}

	@After
	public void closeAll() {
		GameCanvas.clearScreens();
	}

	@Test
	public void anUpgradeTakesLevelTenEquipmentAndCrystalsOnly() {
		// Tab 10 is the upgrade panel; event 111021 tries to move the selected bag cell into it.
		screen.openTab(10);
		me.bagItems[0] = item(6, 1, 5, 0);
		me.bagItems[1] = item(3, 16, 1, 1);
		me.bagItems[2] = item(1, 26, 1, 2);
		me.bagItems[3] = item(17, 1, 10, 3);
		GameScreen.selectedCell = 0;
		// A type 1 item of level 5 is refused with cannotUpgrade, and a type 16 item with
		// notUpgradeMaterial.
		screen.onEvent(111021, null);
		assertEquals(Strings.cannotUpgrade, GameCanvas.messageDialog.lines[0]);
		GameScreen.selectedCell = 1;
		screen.onEvent(111021, null);
		assertEquals(Strings.notUpgradeMaterial, GameCanvas.messageDialog.lines[0]);
		SlotItem crystal = me.bagItems[2], sword = me.bagItems[3];
		GameScreen.selectedCell = 2;
		screen.onEvent(111021, null);
		GameScreen.selectedCell = 3;
		// The type 26 crystal fills the first material slot, and the level 10 type 1 sword becomes
		// the target, which empties its bag cell.
		screen.onEvent(111021, null);
		assertSame(crystal, GameScreen.upgradeMaterials[0]);
		assertSame(sword, GameScreen.upgradeTarget);
		assertNull(me.bagItems[3]);
	}

	@Test
	public void anUpgradeShortOfMoneyIsNotAskedForAndAVeryHighRateAsksFirst() {
		screen.openTab(10);
		GameScreen.upgradeTarget = item(17, 1, 10, 3);
		GameScreen.upgradeMaterials[0] = item(3, 26, 1, 4);
		// Gold 50 is below the price of 100, so the refusal goes to the notice queue and no dialog
		// opens.
		me.gold = 50;
		screen.onEvent(110981, null);
		assertEquals(Strings.upgradeNoCoins, ((Message) MessageQueue.queue.lastElement()).text);
		assertNull(GameCanvas.currentDialog);
		// 8 of 4 needed is 200 %: the use confirmation; two such crystals, 400 %, ask about the rate first
		me.gold = 1000;
		screen.onEvent(110981, null);
		assertEquals(11063, ((MenuItem) GameCanvas.messageDialog.leftButton).id);
		GameScreen.upgradeMaterials[1] = item(3, 26, 1, 5);
		screen.onEvent(110981, null);
		// 88815 is the rate question; performing it moves on to the 11063 confirmation, so the
		// rate is asked about before the use.
		assertEquals(88815, ((MenuItem) GameCanvas.messageDialog.leftButton).id);
		GameCanvas.getInstance().perform(88815, null);
		assertEquals(11063, ((MenuItem) GameCanvas.messageDialog.leftButton).id);
	}

	@Test
	public void aMergeNeedsTwoCrystalsAndTheMoneyOfTheCrystalItMakes() {
		screen.openTab(12);
		GameScreen.gridItems[0] = item(1, 26, 1, 0);
		screen.onEvent(11062, null);
		assertEquals(Strings.needTwoItems, GameCanvas.messageDialog.lines[0]);
		// 2 + 2 makes crystal 2, which costs 100
		GameScreen.gridItems[1] = item(1, 26, 1, 1);
		// One coin short of mergeCosts[2] gives notEnoughCoins; exactly 100 passes to the 88814
		// confirmation.
		me.gold = 99;
		screen.onEvent(11062, null);
		assertEquals(Strings.notEnoughCoins, GameCanvas.messageDialog.lines[0]);
		me.gold = 100;
		screen.onEvent(11062, null);
		assertEquals(88814, ((MenuItem) GameCanvas.messageDialog.leftButton).id);
	}

	@Test
	public void aCombineNeedsThreeOresAndTakesNoMoreThanThreeWithACrystal() {
		screen.openTab(43);
		// Two ores are too few; four ores together with a crystal in grid cell 12 are too many.
		GameScreen.gridItems[0] = item(455, 24, 1, 0);
		GameScreen.gridItems[1] = item(455, 24, 1, 1);
		screen.onEvent(1600, null);
		assertEquals(Strings.tooFewMaterials, GameCanvas.messageDialog.lines[0]);
		GameScreen.gridItems[2] = item(455, 24, 1, 2);
		GameScreen.gridItems[3] = item(455, 24, 1, 3);
		GameScreen.gridItems[12] = item(14, 26, 1, 4);
		screen.onEvent(1600, null);
		assertEquals(Strings.tooManyMaterials, GameCanvas.messageDialog.lines[0]);
	}

	@Test
	public void theTransferIsOfferedOnlyWithItsThreeSlotsFilled() {
		screen.openTab(33);
		GameScreen.equipSlots[0] = item(10, 1, 1, 5);
		GameScreen.equipSlots[1] = item(17, 1, 10, 20);
		// With the third slot empty the menu holds one entry; filling the slot adds the transfer
		// entry 140131 as the second.
		screen.onEvent(14013, null);
		assertEquals(1, GameCanvas.menu.items.size());
		GameScreen.equipSlots[2] = item(18, 27, 1, 29);
		screen.onEvent(14013, null);
		assertEquals(140131, ((MenuItem) GameCanvas.menu.items.elementAt(1)).id);
	}

	@Test
	public void aFailedUpgradeKeepsTheLevelAndSpendsTheCrystalsAndARefusalIsShown() throws Exception {
		screen.openTab(10);
		GameScreen.upgradeTarget = item(17, 1, 10, 3);
		GameScreen.upgradeTarget.upgrade = 2;
		GameScreen.upgradeMaterials[0] = item(1, 26, 1, 4);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Written in the order the handler reads them: a false success flag, the level 2 the
		// target keeps, the 900 that becomes the gold, then two more ints.
		out.writeBoolean(false);
		out.writeByte(2);
		out.writeInt(900);
		out.writeInt(0);
		out.writeInt(5);
		dispatch(MessageHandler.UPGRADE_RESULT, bytes);
		// A failure still clears the material slot and posts a notice that begins with
		// failMessage.
		assertEquals(2, GameScreen.upgradeTarget.upgrade);
		assertNull(GameScreen.upgradeMaterials[0]);
		assertEquals(900, me.gold);
		assertTrue(((Message) MessageQueue.queue.lastElement()).text.startsWith(Strings.failMessage));
		// reset empties the buffer so the same stream can carry the refusal, whose UTF text
		// becomes the dialog's lines.
		bytes.reset();
		out.writeUTF("Not enough money.");
		dispatch(MessageHandler.CRAFT_REFUSED, bytes);
		assertEquals("Not enough money.", String.join(" ", GameCanvas.messageDialog.lines));
	}

	/**
	 * Builds a bag item on a fresh template with the given id, type and level, quantity 1, slot
	 * type 3 and the cell index it claims; the name is only for display.
	 */
	private static SlotItem item(int id, int type, int level, int index) {
		SlotItem item = new SlotItem();
		item.template = new ItemTemplate();
		item.template.id = (short) id;
		item.template.type = type;
		item.template.level = level;
		item.template.name = "item " + id;
		item.quantity = 1;
		item.index = index;
		item.slotType = 3;
		return item;
	}

	private static void dispatch(short cmd, ByteArrayOutputStream bytes) {
		// Queues the packet as if it had been received, then has the handler process the queue, so
		// its effects are in place when this returns.
		app.ui.Config.incoming.add(new StreamSource(cmd, bytes.toByteArray()));
		MessageHandler.dispatch();
	}
}
