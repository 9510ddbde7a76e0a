package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ui.Config;
import app.ui2.Char;
import app.ui2.GameScreen;
import b.ItemTemplate;
import com.team.njonline.GameCanvas;
import com.team.njonline.GameTest;
import model.SlotItem;

/**
 * Rules convert (J6.9), the lucky cards (J6.11) and the bank (J6.12) rest on: the main item's level,
 * the stones, the prize's card, turns, a full bag, the purse.
 */
public class WorkshopRulesTest extends GameTest {

	private String lastLog() {
		return server.log.get(server.log.size() - 1);
	}

	@Test
	public void convertTheLuckyCardsAndTheBankKeepTheirRules() throws Exception {
		// a popup menu a failed test left open (the menu is static) would take the login's taps
		GameCanvas.menu.visible = false;
		login("Hero");
		World.Player hero = server.world.find("Hero");
		GameScreen screen = GameScreen.getInstance();
		Char me = Char.getInstance();
		// convert takes a main item of +14 or more, and convert stones
		Config.getInstance().mergeItems(me.bagItems[5], new SlotItem[] { me.bagItems[19] });
		Config.getInstance().mergeItems(me.bagItems[18], new SlotItem[] { me.bagItems[3] });
		waitFor(() -> server.log.contains("MERGE_ITEMS: Put convert stones in the grid"));
		assertTrue(server.log.contains("MERGE_ITEMS: Put an item of +14 or more"));
		assertEquals(14, Items.find(hero.bag, 18)[3]);
		assertEquals(3, Items.find(hero.bag, 5)[3]);
		GameCanvas.endDialog();

		// the prize the stand-in draws shows under the card picked, whichever it is
		GameScreen.pendingIndex = 7;
		GameScreen.itemIds = null;
		Config.getInstance().lockTrade();
		waitFor(() -> GameScreen.itemIds != null);
		assertTrue(lastLog(), lastLog().contains(ItemTemplate.get(GameScreen.itemIds[7]).name + ", turns left 2"));
		// a full bag keeps the turn and says so
		int[][] bag = hero.bag;
		hero.bag = new int[World.BAG_SIZE][];
		for (int i = 0; i < hero.bag.length; i++) {
			hero.bag[i] = new int[] { i, 0, 1, 0 };
		}
		Config.getInstance().lockTrade();
		waitFor(() -> GameCanvas.currentDialog == GameCanvas.messageDialog);
		assertEquals("The bag is full", String.join(" ", GameCanvas.messageDialog.lines));
		assertEquals(2, screen.lives);
		// the last two turns, then none is left
		hero.bag = bag;
		Config.getInstance().lockTrade();
		Config.getInstance().lockTrade();
		waitFor(() -> screen.lives == 0);
		GameCanvas.endDialog();
		Config.getInstance().lockTrade();
		waitFor(() -> GameCanvas.currentDialog == GameCanvas.messageDialog);
		assertEquals("No turns left", String.join(" ", GameCanvas.messageDialog.lines));

		// the bank takes no more than the purse holds, nor nothing
		Config.getInstance().sendCoins(101);
		Config.getInstance().sendGold(0);
		waitFor(() -> server.log.contains("SEND_GOLD: 0 gold: Not enough gold"));
		assertTrue(server.log.contains("SEND_COINS: 101 coins: Not enough coins"));
		assertEquals(100, me.coins);
		assertEquals(5000, hero.gold);
		GameCanvas.endDialog();
	}
}
