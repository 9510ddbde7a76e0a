package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Test;

import com.team.njonline.GameCanvas;
import com.team.njonline.GameTest;

import app.ui.Config;
import core.MenuItem;
import core.ScrollList;
import net.MessageHandler;
import net.StreamSource;

/** Settings, auto play, logout and quit, account and security lock, played against the game-server stand-in. */
public class SettingsTest extends GameTest {

	/** Main menu, Functions, then its entry i (0 lock, 4 layout, 6 auto play, 7 settings, 8 account, 9 top up). */
	static String functions(int i) {
		// The menu opens on entry 0; the keys find the entry whatever the menu's height.
		return "tap 350 15\ntap 240 143\n" + "key 8\n".repeat(i) + "key 5\nwait 1\n";
	}

	/** A tap on a soft key or dialog button. */
	static String tap(MenuItem item) {
		return "tap " + (item.x + 5) + " " + (item.y + 5) + "\n";
	}

	/** Types into a text field: a tap opens its editor. */
	static String type(TextInput field, String text) {
		return "tap " + (field.x + 5) + " " + (field.y + 5) + "\nwait 1\ntext " + text + "\n";
	}

	@After
	public void defaults() {
		// What a fresh process starts with, for the tests after this one.
		Char.showNames = Char.showOthers = Char.soundOn = GameCanvas.soundEnabled = true;
		GameCanvas.displayMode = 0;
		GameCanvas.wideLayout = false;
		GameCanvas.endDialog();
		GameScreen.canRefresh = GameScreen.optionsPanelOpen = false;
		Char.hpThreshold = 20;
		Char.healItemId = 70;
		Char.reset();
	}

	@Test
	public void settingsChangeAndAreKeptAcrossARestart() throws Exception {
		login("Hero");
		// J8.1: Functions, Settings: the panel of options; a tap on a row switches it
		play.run(functions(7));
		assertTrue(GameScreen.optionsPanelOpen);
		assertTrue("checked box", shows(play.shot(null), 0x93410A));
		play.run("tap 240 " + (GameScreen.panelY + 39 + 30 + 15) + "\ntap 240 " + (GameScreen.panelY + 39 + 90 + 15) + "\n");
		assertFalse(Char.showNames);
		assertFalse("sound off", GameCanvas.soundEnabled);
		// Speed, Fast: the server keeps it for the player; the row under the tap stays as it was
		play.run(tap(GameScreen.getInstance().centerCommand) + "tap 240 166\n");
		waitFor(() -> server.log.contains("SET_SPEED speed 3"));
		assertTrue(Char.showOthers);
		// Close: the map shows Kaito without his name; Show players off hides him
		play.run("key 13\n");
		Char kaito = GameScreen.findCharacterById(2);
		Bitmap shot = play.shot(null);
		assertTrue("Kaito", shows(shot, 0xE55093));
		assertFalse("his name", showsIn(shot, 0xFFFFFF, kaito.posX - GameScreen.cameraX - 25, kaito.posY - GameScreen.cameraY - 70, 50, 20));
		play.run(functions(7) + "tap 240 " + (GameScreen.panelY + 39 + 60 + 15) + "\nkey 13\n");
		assertFalse("Kaito", shows(play.shot(null), 0xE55093));
		// Layout, Wide layout
		play.run(functions(4) + "tap 240 166\n");
		assertTrue(GameCanvas.wideLayout);

		// A restart: the new process starts with the defaults, the stored record brings the settings back
		Char.showNames = Char.soundOn = true;
		GameCanvas.displayMode = 0;
		play.run("restart\n");
		assertFalse(Char.showNames);
		assertFalse(GameCanvas.soundEnabled);
		assertTrue(GameCanvas.wideLayout);
		login("Hero");
		play.run(functions(6));
		assertEquals("the wide layout's panel", 310, GameScreen.panelWidth);
	}

	@Test
	public void autoPlaySettingsChangeWhatAutoPlayDoes() throws Exception {
		login("Hero");
		Char me = Char.getInstance();
		waitFor(() -> me.task != null);
		// J8.2: Functions, Auto play: the panel of auto options, all off
		play.run(functions(6));
		assertTrue(GameScreen.canRefresh);
		// hp falls to 90 of 500, under the 20 % threshold: with Auto HP potion off nothing is drunk
		hurt(me, 330);
		play.run("wait 10\n");
		assertEquals(90, me.hp);
		// its box on: a potion is drunk
		ScrollList rows = GameScreen.getInstance().scrollBar;
		play.run("tap " + (rows.x + 20) + " " + (rows.y + 10) + "\n");
		assertTrue(Char.autoHpPotion);
		waitFor(() -> me.hp > 90);
		assertTrue(server.log.stream().anyMatch(line -> line.startsWith("USE_ITEM index=0: Healing Potion")));
		// the threshold's box: an input of 10..90
		play.run("tap " + (rows.x + 140) + " " + (rows.y + 10) + "\n");
		assertSame(GameCanvas.inputDialog, GameCanvas.currentDialog);
		play.run(type(GameCanvas.inputDialog.input, "50") + tap(GameCanvas.inputDialog.centerButton));
		assertEquals(50, Char.hpThreshold);
		// Auto heal on, its box: the menu of values; 30 % is what auto heal then looks for
		play.run("tap " + (rows.x + 20) + " " + (rows.y + 70) + "\ntap " + (rows.x + 140) + " " + (rows.y + 70) + "\n");
		assertTrue(Char.autoHealSkill);
		play.run(tap((MenuItem) GameCanvas.menu.items.elementAt(3)));
		assertEquals(30, Char.healItemId);
		// Close the value menu (it stays open for another pick), then the panel
		play.run("key 13\nkey 13\nwait 1\n");
		assertFalse(GameScreen.canRefresh);
	}

	@Test
	public void logoutReturnsToTheMainScreenAndExitThereQuits() throws Exception {
		login("Hero");
		// J8.3: Exit, Confirm: a second later the session ends and the main screen is back
		play.run("tap 350 15\ntap 240 188\n");
		assertSame(GameCanvas.messageDialog, GameCanvas.currentDialog);
		play.run(tap(GameCanvas.messageDialog.leftButton) + "wait 30\n");
		assertTrue(GameCanvas.currentScreen instanceof LoginScreen);
		waitFor(() -> server.log.contains("Hero left"));
		// Exit on the main screen ends the app
		play.run(tap(GameCanvas.currentScreen.rightCommand));
		assertTrue(play.midlet.isFinishing());
	}

	@Test
	public void theAccountPageAndTheSecurityLock() throws Exception {
		login("Hero");
		GameScreen screen = GameScreen.getInstance();
		// J8.4: Functions, Account: the server's page of the account
		play.run(functions(8));
		waitFor(() -> "Account".equals(screen.pendingName));
		assertTrue(GameScreen.pendingList.contains("Security lock: off"));
		// J10.3: Open link shows the account's web page
		play.run(tap(screen.leftCommand));
		Intent page = shadowOf(play.midlet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://njonline.example/account/" + Char.getInstance().charId, page.getDataString());
		// Security lock, Turn on lock, Yes: the lock is on with the PIN the server made
		play.run("key 13\n" + functions(0) + "tap 240 144\n");
		play.run(tap(GameCanvas.messageDialog.leftButton));
		waitFor(() -> GameScreen.toggleState == 1);
		String told = String.join(" ", GameCanvas.messageDialog.lines);
		String pin = told.substring(told.length() - 4);
		assertTrue(told, told.startsWith("The lock is on. Your PIN is"));
		// Turn off lock with a wrong PIN: refused
		String wrong = pin.equals("0000") ? "1111" : "0000";
		play.run(tap(GameCanvas.messageDialog.centerButton) + functions(0) + "tap 240 122\n");
		play.run(type(GameCanvas.inputDialog.input, wrong) + tap(GameCanvas.inputDialog.centerButton));
		waitFor(() -> GameCanvas.currentDialog == GameCanvas.messageDialog);
		assertEquals("Wrong PIN", GameCanvas.messageDialog.lines[0]);
		// Change PIN: old and new; then Turn off lock with the new one
		play.run(tap(GameCanvas.messageDialog.centerButton) + functions(0) + "tap 240 166\n");
		play.run(type(GameCanvas.twoInputDialog.firstInput, pin) + type(GameCanvas.twoInputDialog.secondInput, "2468")
				+ tap(GameCanvas.twoInputDialog.centerButton));
		waitFor(() -> server.log.contains("LOCK_ACCOUNT action=2: Your PIN is now 2468"));
		play.run(tap(GameCanvas.messageDialog.centerButton) + functions(0) + "tap 240 122\n");
		play.run(type(GameCanvas.inputDialog.input, "2468") + tap(GameCanvas.inputDialog.centerButton));
		waitFor(() -> GameScreen.toggleState == 0);
	}

	/** The server reports a hit of loss hp on the character. */
	static void hurt(Char me, int loss) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream hit = new DataOutputStream(bytes);
		hit.writeInt(me.charId);
		hit.writeInt(loss);
		hit.writeInt(0);
		hit.writeBoolean(false);
		hit.writeInt(0);
		Config.incoming.add(new StreamSource(MessageHandler.CHAR_HURT, bytes.toByteArray()));
	}
}
