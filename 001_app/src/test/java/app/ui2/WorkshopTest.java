package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.team.njonline.GameCanvas;
import com.team.njonline.GameTest;

/** The workshop jobs (J6.9-J6.12) played against the game-server stand-in. */
public class WorkshopTest extends GameTest {

	/** Main menu, Functions, Bank, then coins (0) or gold (1), the amount typed and OK. */
	private void payIn(int row, int amount) throws Exception {
		play.run(SettingsTest.functions(10) + "key 8\n".repeat(row) + "key 5\nwait 1\ntext " + amount + "\ntap 240 304\nwait 2\n");
	}

	/** The bag tab: the items of bag cells 18 and 19 (the +14 sword, the stones) go in; back to the panel's tab. */
	private static final String PLACE = "key 6\nwait 2\ntap 170 197\nwait 2\nkey 12\nwait 2\ntap 198 197\nwait 2\nkey 12\nwait 2\ntap 207 75\nwait 2\n";
	/** The main item, Action, Execute, then OK on the result. */
	private static final String EXECUTE = "tap 241 108\nwait 2\nkey 12\nwait 2\nkey 8\nkey 5\nwait 5\n";

	@Test
	public void convertSplitLuckyCardsAndTheBank() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		GameScreen screen = GameScreen.getInstance();
		// J6.9: Ren's Convert; from the bag the +14 bamboo sword becomes the main item and the five
		// convert stones go into the grid
		openRen(11);
		waitFor(() -> GameScreen.convertPanelOpen);
		play.run(PLACE);
		assertEquals(14, GameScreen.mainItem.upgrade);
		assertEquals(454, GameScreen.stoneSlots[0].template.id);
		assertTrue(server.log.contains("SEND_ITEM_MOVE: main item Bamboo Sword +14"));
		assertTrue("stones", shows(play.shot(null), 0xF0A020));
		// Execute: two stones raise it to +16, the most; three stay in the bag; the panel empties
		play.run(EXECUTE);
		waitFor(() -> GameScreen.mainItem == null);
		assertEquals("Bamboo Sword is now +16", String.join(" ", GameCanvas.messageDialog.lines));
		assertEquals(16, me.bagItems[18].upgrade);
		assertEquals(3, me.bagItems[19].quantity);
		assertFalse("stones", shows(play.shot(null), 0xF0A020));
		// J6.9: Split: Execute sets the +16 sword to +0 and gives back 68 crystals (half of 1 + ... + 16)
		play.run("tap 240 304\nkey 13\n");
		openRen(12);
		waitFor(() -> GameScreen.splitPanelOpen);
		play.run(PLACE);
		assertEquals(16, GameScreen.mainItem.upgrade);
		play.run(EXECUTE);
		waitFor(() -> me.bagItems[18] != null && me.bagItems[18].upgrade == 0);
		assertEquals(72, me.bagItems[3].quantity);
		assertEquals("Bamboo Sword is +0, 68 crystals back", String.join(" ", GameCanvas.messageDialog.lines));
		play.run("tap 240 304\nkey 13\n");

		// J6.11: Ren's Lucky draw opens nine cards face down with three turns
		openRen(10);
		waitFor(() -> GameScreen.itemIdsOpen && screen.lives == 3);
		assertNull(GameScreen.itemIds);
		assertTrue("card backs", shows(play.shot(null), 0x55E550));
		// Right, Action: the card right of the focus is picked; its prize is in the bag, a turn is gone
		play.run("key 6\nkey 12\n");
		waitFor(() -> GameScreen.itemIds != null);
		short prize = GameScreen.itemIds[GameScreen.pendingIndex];
		assertEquals(2, screen.lives);
		assertTrue(server.log.stream().anyMatch(l -> l.startsWith("LOCK_TRADE: won") && l.endsWith("turns left 2")));
		waitFor(() -> Arrays.stream(me.bagItems).anyMatch(it -> it != null && it.template.id == prize));
		// a second later all nine prizes show face up, the saddle among them
		Thread.sleep(1100);
		assertTrue("saddle", shows(play.shot(null), 0x806040));
		// Action turns the cards for the next pick; the right key closes them
		play.run("key 12\nkey 13\n");
		assertFalse(GameScreen.itemIdsOpen);

		// J6.12: Functions, Bank, Coins: 40 coins go into the bank
		payIn(0, 40);
		waitFor(() -> me.coins == 60);
		assertTrue(server.log.contains("SEND_COINS: 40 coins: Bank: 40 coins, 0 gold"));
		// more gold than the purse holds is refused before it is sent
		payIn(1, 99999);
		assertEquals(core.Strings.notEnoughGold, String.join(" ", GameCanvas.messageDialog.lines));
		assertFalse(server.log.stream().anyMatch(l -> l.startsWith("SEND_GOLD")));
		play.run("tap 240 304\n");
		assertNull(GameCanvas.currentDialog);
		// nothing (0) is not sent either
		payIn(0, 0);
		assertNull(GameCanvas.currentDialog);
		assertFalse(server.log.stream().anyMatch(l -> l.startsWith("SEND_COINS: 0")));
	}
}
