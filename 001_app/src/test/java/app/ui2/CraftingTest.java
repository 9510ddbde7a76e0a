package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.team.njonline.GameTest;

/** Upgrade, crystal merge, combine and upgrade transfer at Ren's, played against the game-server stand-in. */
public class CraftingTest extends GameTest {

	@Test
	public void anUpgradeAMergeACombineAndATransferRunToTheirResults() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		// J6.5: Ren's Upgrade; the steel sword and two blue crystals from the bag; Proceed, Yes
		openRen(6);
		assertTrue(GameScreen.upgradePanelOpen);
		play.run(bag() + put(20) + "key 5\n" + put(21) + "key 5\n" + put(22) + "key 5\n" + grid(2, 62));
		assertEquals(17, GameScreen.upgradeTarget.template.id);
		assertTrue("crystals in the grid", shows(play.shot(null), 0x3060F0));
		play.run("key 12\nwait 2\nkey 12\n");
		waitFor(() -> GameScreen.upgradeTarget.upgrade == 1);
		assertNull(GameScreen.upgradeMaterials[0]);
		assertEquals(4900, me.gold);
		assertTrue(server.log.contains("UPGRADE_ITEM Steel Sword now +1 rate=100 gold=4900"));
		play.run("key 13\n");
		assertEquals(1, me.bagItems[20].upgrade);
		// J6.6: Merge crystals; two blue crystals, Proceed, Yes: a green crystal, for 100
		openRen(7);
		play.run(bag() + put(23) + "key 5\n" + put(24) + "key 5\n" + grid(2, 32) + "key 12\nwait 2\nkey 12\n");
		waitFor(() -> me.gold == 4800);
		assertEquals(14, GameScreen.gridItems[0].template.id);
		play.run("key 13\n");
		assertEquals(14, me.bagItems[7].template.id);
		// J6.7: Combine ores; the green crystal goes to cell 12, three iron ores; Proceed: a red one
		openRen(8);
		play.run(bag() + put(25) + put(26) + put(27) + put(28));
		assertEquals(14, GameScreen.gridItems[12].template.id);
		play.run(grid(5, 32) + "key 12\n");
		waitFor(() -> GameScreen.gridItems[12] == null);
		assertEquals(15, GameScreen.gridItems[0].template.id);
		assertTrue("red crystal", shows(play.shot(null), 0xE03030));
		play.run("key 13\n");
		// J6.8: Transfer upgrade; the bamboo sword +3, the steel sword +1, the scroll; Proceed, Yes
		openRen(9);
		play.run(bag() + put(5) + put(20) + put(29) + grid(1, 62) + "key 12\nwait 2\nkey 12\n");
		waitFor(() -> GameScreen.equipSlots[0] == null);
		assertEquals(3, GameScreen.equipSlots[1].upgrade);
		assertEquals(0, me.bagItems[5].upgrade);
		assertEquals(4500, me.gold);
		assertTrue(server.log.contains("REQUEST_UPGRADE Steel Sword now +3 gold=4500"));
		play.run("key 13\n");
		assertFalse(GameScreen.transferPanelOpen);
		assertEquals(3, me.bagItems[20].upgrade);
	}

	/** The panel's bag tab. */
	private static String bag() {
		return "tap 282 75\nwait 2\n";
	}

	/** A tap on bag cell i, then the Action key. */
	private static String put(int i) {
		return "tap " + (GameScreen.panelX + 17 + i % 6 * 28) + " " + (GameScreen.panelY + 46 + i / 6 * 28) + "\nwait 2\nkey 12\nwait 1\n";
	}

	/** The panel's own tab and a tap on its first grid row's cell col, dy below the panel top. */
	private static String grid(int col, int dy) {
		return "tap 196 75\nwait 2\ntap " + (GameScreen.panelX + 17 + col * 28) + " " + (GameScreen.panelY + dy + 14) + "\nwait 2\n";
	}
}
