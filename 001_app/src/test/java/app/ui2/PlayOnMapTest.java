package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.team.njonline.GameCanvas;
import com.team.njonline.Play;

import stubs.GameServer;

/** Logging in to the game-server stand-in and playing on its map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayOnMapTest {
	private final Play play = new Play();
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(0);
		server.start();
		play.start();
		app.ui.Config.port = server.port();
	}

	@After
	public void stopServer() throws Exception {
		app.ui.Config.getInstance().close();
		server.stop();
	}

	@Test
	public void theLoginOpensTheMapWhereThePlayerWalksAndTakesTheExit() throws Exception {
		play.run("wait 60\ntap 240 170\ntap 240 150\ntext Hero\ntap 240 304\n");
		waitFor(() -> GameCanvas.currentScreen instanceof GameScreen && Enemy.sprites[0].frames.length > 0);
		Char me = Char.getInstance();
		assertEquals(1, Game.mapId);
		assertEquals("Hero", me.nameLabel);
		Bitmap shot = play.shot(null);
		assertTrue("the player's shirt", shows(shot, 0xD03030));
		assertTrue("a slime", shows(shot, 0x50C040));

		int x = me.posX2;
		play.run("hold 6 30\nwait 10\n");
		assertTrue(me.posX2 > x + 100);
		waitFor(() -> server.log.contains("SEND_MOVE x=" + me.posX2 + " y=" + me.posY2));

		play.run("hold 4 80\n");
		waitFor(() -> Game.mapId == 2 && GameCanvas.currentDialog == null);
		assertEquals(40, Game.mapCols);
	}

	private void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			play.frames(1);
		}
		assertTrue(done.getAsBoolean());
	}

	private static boolean shows(Bitmap shot, int rgb) {
		for (int y = 0; y < shot.getHeight(); y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				if ((shot.getPixel(x, y) & 0xFFFFFF) == rgb) {
					return true;
				}
			}
		}
		return false;
	}
}
