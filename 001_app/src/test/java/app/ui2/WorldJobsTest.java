package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.team.njonline.GameCanvas;
import com.team.njonline.GameTest;

/** The world jobs (J2.x) in one session on the stand-in's map 1. */
public class WorldJobsTest extends GameTest {

	/** Fires (walking up to the NPC) until its menu opens, then picks the row with keys 2 and 8 and fire. */
	private void choose(int row) throws Exception {
		for (int i = 0; i < 10 && !GameCanvas.menu.visible; i++) {
			play.run("key 5\nwait 10\n");
		}
		assertTrue(server.log.toString(), GameCanvas.menu.visible);
		for (int i = 0; i < 9 && GameCanvas.menu.selectedIndex != row; i++) {
			play.run(row < GameCanvas.menu.selectedIndex ? "key 2\n" : "key 8\n");
		}
		play.run("key 5\nwait 2\n");
	}

	@Test
	public void theMapItsPeopleNpcZonesAndTeleport() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		Char kaito = GameScreen.findCharacterById(2);
		// J2.2, J2.6: the map with the player, the other player and the NPC on the frame
		assertTrue(shows(play.shot(null), 0x4060A0));
		// J2.11: the map's notice runs on the ticker
		waitFor(() -> MessageQueue.current != null && MessageQueue.current.text.startsWith("Hillside Path")
				|| MessageQueue.queue.stream().anyMatch(m -> ((Message) m).text.startsWith("Hillside Path")));

		// J2.5: the other player walks along the server's steps
		int kaitoX = kaito.posX;
		waitFor(() -> kaito.posX != kaitoX);

		// J2.7: the other player rides a mount whose shots trail behind him as he goes, and a pet
		// hovers over him
		assertEquals(443, kaito.slots[4].template.id);
		waitFor(() -> kaito.effects.size() > 0);
		assertTrue(kaito.aiController.posY < kaito.posY - 30);

		// J2.3: a jump rises and lands on the ground again
		play.run("key 2\nwait 4\n");
		assertTrue(me.posY < 288);
		waitFor(() -> me.posY == 288 && me.state == 1);

		// J2.11: fire next to the NPC opens its menu on its first row; fire again: Talk shows its text
		// in a panel
		for (int i = 0; i < 10 && !GameCanvas.menu.visible; i++) {
			play.run("key 5\nwait 10\n");
		}
		play.run("key 5\nwait 2\n");
		waitFor(() -> GameScreen.getInstance().textViewOpen);
		assertTrue(GameScreen.pendingList.contains("c0Welcome, Hero!"));
		play.run("key 13\nwait 1\n");
		assertFalse(GameScreen.getInstance().textViewOpen);
		int x = me.posX;
		play.run("hold 4 6\n");
		assertTrue("the map takes the keys again", me.posX < x);

		// J2.4: the zone panel; the chosen zone is entered, the other player (zone 0) is gone
		choose(1);
		waitFor(() -> GameScreen.cellPanelOpen);
		play.run("key 6\nkey 6\nkey 6\nkey 5\n");
		waitFor(() -> Game.zoneId == 3 && !GameScreen.cellPanelOpen);
		assertTrue(server.log.contains("CHANGE_ZONE zone=3"));
		assertEquals(0, GameScreen.otherChars.size());

		// J2.3: the NPC's third row teleports the player to the far field (x 900)
		choose(2);
		waitFor(() -> me.teleportInfo != null);
		waitFor(() -> me.posX == 900);
		// J2.1: the camera follows
		waitFor(() -> GameScreen.cameraX > 600);

		// J2.9, J2.1: the bat there strikes with a lightning rope and a heavy blow that shakes the screen
		for (int i = 0; i < 150 && GameScreen.mailList.size() == 0; i++) {
			play.frames(1);
		}
		assertTrue(GameScreen.mailList.size() > 0);
		waitFor(() -> GameScreen.shakeMode == 1);
	}
}
