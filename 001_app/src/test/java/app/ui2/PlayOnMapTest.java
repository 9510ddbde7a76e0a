package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

import com.team.njonline.GameCanvas;
import com.team.njonline.GameTest;

/** Logging in to the game-server stand-in and playing on its map. */
public class PlayOnMapTest extends GameTest {

	@Test
	public void theLoginOpensTheMapWhereThePlayerWalksAndTakesTheExit() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		assertEquals(1, Game.mapId);
		assertEquals("Hero", me.nameLabel);
		Bitmap shot = play.shot(null);
		assertTrue("the player's shirt", shows(shot, 0xD03030));
		assertTrue("a slime", shows(shot, 0x50C040));

		int x = me.posX;
		play.run("hold 6 30\nwait 10\n");
		assertTrue(me.posX > x + 100);
		// The wait passes only once the server has logged the exact position the client now holds.
		waitFor(() -> server.log.contains("SEND_MOVE x=" + me.posX + " y=" + me.posY));

		play.run("hold 4 80\n");
		waitFor(() -> Game.mapId == 2 && GameCanvas.currentDialog == null);
		assertEquals(40, Game.mapCols);
	}
}
