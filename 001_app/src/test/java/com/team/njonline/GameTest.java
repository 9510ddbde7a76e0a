package com.team.njonline;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui2.Enemy;
import app.ui2.GameScreen;
import core.MenuItem;
import stubs.GameServer;

/** Base of the tests that play the running app against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	protected final Play play = new Play();
	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(0);
		server.start();
		play.start();
		app.ui.Config.port = server.port();
		// The device's records start empty, so the login asks for every table, whatever an
		// earlier test left in the version fields.
		GameScreen.dataVersion = GameScreen.mapVersion = GameScreen.skillVersion = GameScreen.itemVersion = 0;
	}

	@After
	public void stopServer() throws Exception {
		app.ui.Config.getInstance().close();
		server.stop();
	}

	/** From the splash: English, the name typed, Login; returns once the map and its monsters are in. */
	protected void login(String name) throws Exception {
		play.run("wait 60\ntap 240 170\ntap 240 150\ntext " + name + "\ntap 240 304\n");
		waitFor(() -> GameCanvas.currentScreen instanceof GameScreen && Enemy.sprites[0].frames.length > 0);
	}

	/** Fires (walking up to Ren) until his menu opens on its first row, then goes down to row and picks it. */
	protected void openRen(int row) throws Exception {
		for (int i = 0; i < 10 && !GameCanvas.menu.visible; i++) {
			play.run("key 5\nwait 10\n");
		}
		play.run("key 8\n".repeat(row) + "key 5\nwait 10\n");
	}

	/** Runs frames until done holds (at most 100). */
	protected void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			play.frames(1);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The frame shows a pixel of that colour. */
	protected static boolean shows(Bitmap shot, int rgb) {
		return showsIn(shot, rgb, 0, 0, shot.getWidth(), shot.getHeight());
	}

	/** The frame shows a pixel of that colour inside the rect. */
	protected static boolean showsIn(Bitmap shot, int rgb, int x0, int y0, int w, int h) {
		for (int y = y0; y < y0 + h; y++) {
			for (int x = x0; x < x0 + w; x++) {
				if ((shot.getPixel(x, y) & 0xFFFFFF) == rgb) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the entry of the open menu that raises id. */
	protected void chooseEntry(int id) throws Exception {
		for (Object o : GameCanvas.menu.items) {
			MenuItem item = (MenuItem) o;
			if (item.id == id && GameCanvas.menu.visible) {
				play.run("tap " + (item.x + item.width / 2) + " " + (item.y + 8) + "\n");
				return;
			}
		}
		fail("no menu entry " + id);
	}
}
