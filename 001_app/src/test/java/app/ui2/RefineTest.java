package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.team.njonline.GameTest;

/** The refine (J6.10) played against the game-server stand-in. */
public class RefineTest extends GameTest {

	@Test
	public void aJadeBladeIsRefinedWithThreeIronOres() throws Exception {
		login("Jin");
		Char me = Char.getInstance();
		// Ren's last row, Refine, opens the upgrade panel in combine mode
		openRen(13);
		waitFor(() -> GameScreen.upgradePanelOpen && GameScreen.combineMode);
		// the bag tab: the jade blade (cell 17) shows its detail with the refine level, then goes in
		play.run("key 6\nwait 2\ntap 310 169\nwait 2\nkey 12\nwait 4\nkey 12\nwait 4\n");
		assertEquals(458, GameScreen.targetItem.template.id);
		assertTrue(server.log.contains("SELECT_UPGRADE_ITEM: refine Jade Blade"));
		// the three iron ores (cells 26 to 28) go into the grid; back on the panel, Execute refines:
		// 150 gold and the ores are spent, the result slot shows the blade (the bag then holds the edge
		// on success)
		play.run("tap 226 225\nwait 2\nkey 12\nwait 2\ntap 254 225\nwait 2\nkey 12\nwait 2\ntap 282 225\nwait 2\nkey 12\nwait 2\ntap 207 75\nwait 4\n");
		assertEquals(455, GameScreen.slotItems[2].template.id);
		assertTrue("ores", shows(play.shot(null), 0x8A5A30));
		play.run("key 12\n");
		waitFor(() -> me.gold == 4850 && me.bagItems[26] == null);
		assertEquals(458, GameScreen.slotItems[0].template.id);
		assertTrue(server.log.contains("SUBMIT_BULK: gained Jade Edge, gold 4850") || server.log.contains("SUBMIT_BULK: failed, gold 4850"));
		waitFor(() -> me.bagItems[17].template.id == (server.log.contains("SUBMIT_BULK: failed, gold 4850") ? 458 : 459));
		assertFalse("ores", shows(play.shot(null), 0x8A5A30));
		play.run("key 13\n");
		assertFalse(GameScreen.combineMode);
	}
}
