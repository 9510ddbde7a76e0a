package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.team.njonline.GameCanvas;
import com.team.njonline.GameTest;

import core.Strings;

/** The rules a purchase and a trade rest on: the gold must cover the quantity typed, or the money offered. */
public class ShopRulesTest extends GameTest {

	@Test
	public void aQuantityBeyondTheGoldBuysNothing() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		openRen(3);
		// the potion, Buy, confirm, Quantity, 200: they cost 10000 gold of the 5000 owned; the
		// stand-in refuses, the bag and the gold stay
		play.run(ShopsTest.tapCell(0) + "key 12\nwait 2\nkey 12\nwait 2\nkey 8\nkey 5\ntap 240 260\ntext 200\nkey 5\n");
		waitFor(() -> server.log.contains("SEND_ITEM_QUANTITY 200 Healing Potion: not enough gold"));
		play.run("wait 5\n");
		assertEquals(5000, me.gold);
		assertEquals(5, me.bagItems[0].quantity);
		assertTrue(GameScreen.npcShopOpen);
		play.run("key 13\n");
		assertFalse(GameScreen.npcShopOpen);
	}

	@Test
	public void aTradeOffersNoMoreGoldThanOwned() throws Exception {
		login("Hero");
		GameScreen screen = GameScreen.getInstance();
		ShopsTest.openTrade(play);
		waitFor(() -> GameScreen.tradePanelOpen);
		// the bag tab, an empty cell, Gold: 6000 of the 5000 owned is refused, 100 is offered
		play.run("tap 270 75\nwait 2\n" + ShopsTest.tapCell(15) + "key 12\nwait 2\ntap 240 260\ntext 6000\nkey 5\nwait 2\n");
		assertEquals(Strings.txtInvalidValue, String.join(" ", GameCanvas.messageDialog.lines));
		assertEquals(0, screen.tradeMoney);
		play.run("key 5\nwait 2\n" + ShopsTest.tapCell(16) + "key 12\nwait 2\ntap 240 260\ntext 100\nkey 5\nwait 2\n");
		assertEquals(100, screen.tradeMoney);
		// Close cancels the trade
		play.run("key 13\n");
		waitFor(() -> server.log.contains("REFRESH trade with Kaito cancelled"));
		assertFalse(GameScreen.tradePanelOpen);
	}
}
