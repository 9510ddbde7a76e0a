package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.team.njonline.GameCanvas;
import com.team.njonline.GameTest;

import core.MenuItem;
import core.Strings;

/** The shop and the trade with another player, played against the game-server stand-in. */
public class ShopsTest extends GameTest {

	@Test
	public void anItemIsBoughtAndATradeWithKaitoIsMade() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		GameScreen screen = GameScreen.getInstance();
		openRen(3);
		// J6.1: Ren's goods fill the shop panel, each with its price; the right key closes it
		assertTrue(GameScreen.npcShopOpen);
		assertEquals(Strings.closeText, screen.rightCommand.caption);
		assertEquals(3, GameScreen.shopSlots[0].template.id);
		assertEquals(50, ((core.StatBonus) GameScreen.shopSlots[0].options.elementAt(0)).param);
		assertTrue("goods", shows(play.shot(null), 0xE02040));
		// the potion, Buy, confirm: Select buys one, the next entry asks for the quantity; Select:
		// one more potion in the bag, 50 gold less
		play.run(tapCell(0) + "key 12\nwait 2\nkey 12\nwait 2\n");
		assertEquals(Strings.quantityPrompt, ((MenuItem) GameCanvas.menu.items.elementAt(1)).caption);
		play.run("key 5\n");
		waitFor(() -> me.gold == 4950);
		assertEquals(6, me.bagItems[0].quantity);
		assertTrue(server.log.contains("SEND_ITEM_QUANTITY bought 1 Healing Potion gold=4950"));
		// J6.4: close the shop; Kaito in focus, fire, Trade: the trade panel opens
		play.run("key 13\n");
		openTrade(play);
		waitFor(() -> GameScreen.tradePanelOpen);
		assertEquals("Kaito", screen.rightTitle);
		// the bag tab, the mana potions, Action: they go into the own grid; back to the trade tab
		play.run("tap 270 75\nwait 2\n" + tapCell(1) + "key 12\nwait 2\ntap 210 75\nwait 2\n");
		assertEquals(4, GameScreen.ownOfferItems[0].template.id);
		// the own stack, Action locks; Kaito locks his healing potions against it
		play.run(tapTrade(0) + "key 12\n");
		waitFor(() -> screen.partnerTradeStep == 1);
		assertEquals(3, GameScreen.partnerOfferItems[0].template.id);
		// 5 s later an empty cell (the stack's detail closes) shows them and offers Accept: the
		// stacks change hands
		Thread.sleep(5100);
		play.run(tapTrade(1));
		assertTrue("Kaito's potions", shows(play.shot(null), 0xE02040));
		play.run("key 12\n");
		waitFor(() -> !GameScreen.tradePanelOpen);
		assertEquals(11, me.bagItems[0].quantity);
		assertEquals(null, me.bagItems[1]);
		assertEquals(Strings.tradeDone, String.join(" ", GameCanvas.messageDialog.lines));
		assertTrue(server.log.contains("ACCEPT_TRADE done: gave 1 stacks and 0 gold for 5 Healing Potion"));
		play.run("key 5\n");
	}

	/** Focuses Kaito, fires until his menu opens and picks Trade. */
	static void openTrade(com.team.njonline.Play play) throws Exception {
		for (int i = 0; i < 10 && Char.getInstance().targetChar == null; i++) {
			play.run("tap 455 240\n");
		}
		for (int i = 0; i < 20 && !GameCanvas.menu.visible; i++) {
			play.run("key 5\nwait 10\n");
		}
		for (int i = 0; i < 10 && !Strings.charMenuLabels[0].equals(((MenuItem) GameCanvas.menu.items.elementAt(GameCanvas.menu.selectedIndex)).caption); i++) {
			play.run("key 8\n");
		}
		play.run("key 5\n");
	}

	@Test
	public void theMarketIsBrowsedAnItemIsListedAndTakenBack() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		// J6.2: Ren's Market row opens the market on its weapons, with Kaito's sword, price, time left
		openRen(4);
		waitFor(() -> GameScreen.bonusPieces != null);
		assertTrue(GameScreen.canSplit);
		assertEquals(6, GameScreen.bonusPieces[0].item.template.id);
		assertEquals("Kaito", GameScreen.bonusPieces[0].owner);
		assertEquals(900, GameScreen.bonusPieces[0].price);
		// the next category asks for the clothes: Kaito's shirt
		play.run("key 6\n");
		waitFor(() -> GameScreen.bonusPieces != null);
		assertEquals(7, GameScreen.bonusPieces[0].item.template.id);
		// J6.3: Ren's Sell on the market; the bag tab, the mana potions, Action; the price tab, the
		// field, 500, Sell, Yes: they leave the bag for the market, the fee of 5000 gold is paid
		play.run("key 13\n");
		openRen(5);
		assertTrue(GameScreen.pricePanelOpen);
		play.run("tap 270 75\nwait 2\n" + tapCell(1) + "key 12\nwait 2\ntap 210 75\nwait 2\ntap 200 200\nwait 2\ntext 500\nwait 2\n");
		play.run("key 12\nwait 2\nkey 12\n");
		waitFor(() -> me.gold == 0);
		assertEquals(null, me.bagItems[1]);
		assertTrue(server.log.contains("SEND_ITEM_PRICE Mana Potion listed at 500 uid=4"));
		// J6.2: the item cell (the field lets go of the right key), Close; the market's last
		// category (others) shows the listing; Action, remove, Yes takes it back
		play.run("tap " + (GameScreen.panelX + 89) + " " + (GameScreen.panelY + 83) + "\nwait 2\nkey 13\n");
		openRen(4);
		play.run("key 4\n");
		waitFor(() -> GameScreen.bonusPieces != null && GameScreen.bonusPieces.length > 1);
		assertEquals("Hero", GameScreen.bonusPieces[1].owner);
		play.run("tap " + (GameScreen.panelX + 60) + " " + (GameScreen.panelY + 75) + "\nwait 2\nkey 12\nkey 8\nkey 5\nwait 2\nkey 12\n");
		// the bag and the market's list come in two replies
		waitFor(() -> me.bagItems[1] != null && GameScreen.bonusPieces.length == 1);
		assertEquals(3, me.bagItems[1].quantity);
		play.run("key 13\n");
		assertFalse(GameScreen.canSplit);
	}

	/** A tap on cell i of the open panel's grid of 6 columns. */
	static String tapCell(int i) {
		return "tap " + (GameScreen.panelX + 3 + i % 6 * 28 + 14) + " " + (GameScreen.panelY + 32 + i / 6 * 28 + 14) + "\nwait 2\n";
	}

	/** A tap on cell i of the own 3-column grid of the trade panel. */
	private static String tapTrade(int i) {
		return "tap " + (GameScreen.panelX + 3 + i % 3 * 28 + 14) + " " + (GameScreen.panelY + 45 + i / 3 * 28 + 14) + "\nwait 2\n";
	}
}
