/*
 * Drives the character and item panels through Robolectric: each test starts the game, gives the
 * character a fresh level-2 bag, box and inventory, then either fires a panel event id at
 * GameScreen.onEvent or queues a server reply and runs MessageHandler.dispatch, and checks the
 * dialog shown or the item state that results. Shared static screen fields are reset before each
 * test and every open screen is closed after it, so tests do not leak menus or dialogs into each
 * other.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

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
import model.Inventory;
import model.SlotItem;
import net.MessageHandler;
import net.StreamSource;

/** Rules the character and item panels' results rest on: using, selling, splitting, moving items, viewing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterPanelRulesTest {
	private GameScreen screen;
	private Char me;

	@Before
	public void start() {
		new Play().start();
		GameCanvas.endDialog();
		screen = GameScreen.getInstance();
		me = Char.getInstance();
		me.gender = 1;
		me.level = 2;
		me.bagItems = new SlotItem[30];
		me.boxItems = new SlotItem[30];
		me.inventory = new Inventory();
		me.inventory.templates = new model.Palette[] { new model.Palette() };
		GameScreen.onscreenSkills = new model.EffectList[5];
		// Cleared here because sharedIdsActOnTheCharacterMenuOnlyWhileItIsOpen sets it and the
		// value is static.
		GameScreen.rankMenuOpen = false;
		GameScreen.selectMode = 1;
		GameScreen.selectedCell = 0;
	}

	/** The panels, menus and dialogs these rules opened close, as at a logout. */
	@After
	public void closeAll() {
		GameCanvas.clearScreens();
	}

	@Test
	public void useRefusesTheOtherGenderAndTooHighALevel() {
		// Gender 0 against the character's gender 1 is refused; the next item uses gender 2, which
		// gets past that check and fails on level 5 above the character's level 2.
		me.bagItems[0] = item(0, 2, 0, 1, 1, 1);
		screen.onEvent(110221, null);
		assertEquals(Strings.wrongGender, GameCanvas.messageDialog.lines[0]);
		me.bagItems[0] = item(0, 2, 2, 5, 1, 1);
		screen.onEvent(110221, null);
		assertEquals(Strings.levelTooLow, GameCanvas.messageDialog.lines[0]);
		// nothing is used from the tab row, where no cell is selected
		GameCanvas.endDialog();
		// Select mode 0 means the tab row has focus, so the use event finds no selected cell and
		// opens no dialog.
		GameScreen.selectMode = 0;
		screen.onEvent(110221, null);
		assertSame(null, GameCanvas.currentDialog);
	}

	@Test
	public void aGreetingCardAsksForAnAddresseeAndLockedEquipmentIsUsedWithoutTheBindWarning() {
		me.bagItems[0] = item(514, 20, 2, 1, 1, 1);
		screen.onEvent(110221, null);
		assertSame(GameCanvas.twoInputDialog, GameCanvas.currentDialog);
		me.bagItems[0] = item(0, 1, 2, 1, 1, 1);
		me.bagItems[0].locked = true;
		screen.onEvent(110221, null);
		assertFalse(GameCanvas.currentDialog == GameCanvas.messageDialog);
	}

	@Test
	public void aTypedAmountAboveTheStackIsRefusedAndAnEmptySplitAmountSendsNothing() {
		SlotItem potions = item(3, 16, 2, 1, 5, 0);
		me.bagItems[0] = potions;
		// Sell an amount: 7 of 5 is refused, 2 goes on to the confirmation that sells them
		screen.onEvent(110724, potions);
		// The stack holds 5, so 7 is refused while 2 passes.
		GameCanvas.inputDialog.input.setText("7");
		screen.onEvent(110562, potions);
		assertEquals(Strings.msgAmountTooLarge, GameCanvas.messageDialog.lines[0]);
		screen.onEvent(110724, potions);
		GameCanvas.inputDialog.input.setText("2");
		screen.onEvent(110562, potions);
		assertEquals(11058, ((MenuItem) GameCanvas.messageDialog.leftButton).id);
		// Split with nothing typed: the amount is asked for again
		screen.onEvent(11006, null);
		assertSame(GameCanvas.inputDialog, GameCanvas.currentDialog);
		// Submitting 0 is handled like an empty amount and brings back the prompt for one.
		GameCanvas.getInstance().perform(88835, "0");
		assertEquals(Strings.enterAmount, GameCanvas.messageDialog.lines[0]);
	}

	@Test
	public void aStackMovedOntoOneInTheBoxAddsUpAndLeavesThePotionCount() throws Exception {
		me.bagItems[2] = item(3, 16, 2, 1, 4, 0);
		me.boxItems[0] = item(3, 16, 2, 1, 3, 0);
		// Only bag potions are counted: the bag's 4 give a count of 4 and the box's 3 do not add
		// to it.
		GameScreen.countPotions();
		assertEquals(4, GameScreen.hpPotionCount);
		// The body bytes are the bag cell 2 and the box cell 0; the stacks merge to 4 + 3 = 7 and
		// the bag cell empties, dropping the potion count to 0.
		dispatch(MessageHandler.BAG_TO_BOX, 2, 0);
		assertEquals(7, me.boxItems[0].quantity);
		assertSame(null, me.bagItems[2]);
		assertEquals(0, GameScreen.hpPotionCount);
	}

	@Test
	public void theEquipReplySwapsTheWornItemIntoTheBag() throws Exception {
		me.equipSlots = new SlotItem[16];
		me.equipSlots[1] = item(0, 1, 2, 1, 1, 1);
		me.equipSlots[1].slotType = 5;
		me.bagItems[4] = item(10, 1, 2, 1, 1, 1);
		me.bagItems[4].template.value = 8;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(5);
		out.writeShort(500);
		out.writeShort(200);
		// The last byte names bag cell 4, whose item becomes the worn one while the worn item
		// takes its place with the bag slot type 3.
		out.writeByte(4);
		app.ui.Config.incoming.add(new StreamSource(MessageHandler.EQUIP_ITEM, bytes.toByteArray()));
		MessageHandler.dispatch();
		assertEquals(10, me.equipSlots[1].template.id);
		assertEquals(5, me.equipSlots[1].slotType);
		assertEquals(0, me.bagItems[4].template.id);
		assertEquals(3, me.bagItems[4].slotType);
		// The worn weapon's part id comes from the equipped template's value, 8 here.
		assertEquals(8, me.weaponPartId);
	}

	@Test
	public void sharedIdsActOnTheCharacterMenuOnlyWhileItIsOpen() {
		// 11081 is the skills tab's shortcut key, elsewhere the party's menu
		screen.onEvent(11081, null);
		assertEquals(110811, ((MenuItem) GameCanvas.menu.items.elementAt(0)).id);
		GameScreen.rankMenuOpen = true;
		screen.onEvent(11081, null);
		assertEquals(11120, ((MenuItem) GameCanvas.menu.items.elementAt(0)).id);
	}

	/**
	 * Stackable is set only when more than one is held, and every item starts with slot type 3,
	 * the bag's.
	 */
	private static SlotItem item(int id, int type, int gender, int level, int quantity, int index) {
		SlotItem item = new SlotItem();
		item.template = new ItemTemplate();
		item.template.id = (short) id;
		item.template.type = type;
		item.template.category = type;
		item.template.gender = gender;
		item.template.level = level;
		item.template.name = "item " + id;
		item.template.stackable = quantity > 1;
		item.quantity = quantity;
		item.index = index;
		item.slotType = 3;
		return item;
	}

	private static void dispatch(short cmd, int a, int b) {
		// Each argument is sent as one byte, so values above 127 arrive as negatives.
		app.ui.Config.incoming.add(new StreamSource(cmd, new byte[] { (byte) a, (byte) b }));
		MessageHandler.dispatch();
	}
}
