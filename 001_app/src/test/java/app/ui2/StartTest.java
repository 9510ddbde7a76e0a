/*
 * Drives the start-up through scripted `Play` runs, where `run` returns the screens entered, one
 * per line: splash, then the language screen unless a language is saved under "indLanguage", then
 * the login screen. Each game-level test calls `play.start()` first; the text-field, dialog and
 * ticker tests then work on those parts directly.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.team.njonline.GameCanvas;
import com.team.njonline.Play;

import common.Settings;
import core.MenuItem;
import core.Strings;

/** The start: splash, language screen, main screen, its text field, dialogs and the ticker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private final Play play = new Play();

	@Test
	public void splashShowsThenTheLanguageScreenWhenNoLanguageIsSaved() throws Exception {
		play.start();
		assertEquals("SplashScreen", play.run("wait 10\n").trim());
		assertEquals("LanguageScreen", play.run("wait 50\n").trim());
	}

	@Test
	public void choosingALanguageSavesItAndOpensTheMainScreen() throws Exception {
		play.start();
		// The tap picks the language stored as index 0, and the labels switch at once, as
		// `selectLabel` shows.
		assertEquals("LanguageScreen\nLoginScreen", play.run("wait 60\ntap 240 135\n").trim());
		assertEquals(0, Settings.readInt("indLanguage"));
		assertEquals("Chọn", Strings.selectLabel);
	}

	@Test
	public void aSavedLanguageSkipsTheLanguageScreen() throws Exception {
		// Committed before `start()` so the saved value is already there when the start-up looks
		// for it.
		RuntimeEnvironment.getApplication().getSharedPreferences("records", Context.MODE_PRIVATE).edit()
				.putInt("indLanguage", 1).commit();
		play.start();
		assertEquals("LoginScreen", play.run("wait 60\n").trim());
	}

	@Test
	public void textTypedIntoTheMainScreenFieldReachesIt() throws Exception {
		play.start();
		play.run("wait 60\ntap 240 170\ntap 240 150\ntext Hero\n");
		assertEquals("Hero", ((LoginScreen) GameCanvas.loginScreen).nameField.getText());
	}

	@Test
	public void onlyADashTypedTwiceAtOnceBecomesAnUnderscore() throws Exception {
		play.start();
		TextInput field = new TextInput();
		for (char c : "ab".toCharArray()) {
			field.handleKey(c);
		}
		field.handleKey(14);
		field.handleKey('-');
		field.handleKey('-');
		assertEquals("a_b", field.getText());
		// This dash comes alone, and the 20 ticks part it from the next one, so neither merges:
		// "a_b" becomes "a_--b" rather than gaining another underscore.
		field.handleKey('-');
		for (int i = 0; i < 20; i++) {
			field.tick();
		}
		field.handleKey('-');
		assertEquals("a_--b", field.getText());
	}

	@Test
	public void aDialogButtonPerformsItsCommandAndCloseEndsTheDialog() throws Exception {
		play.start();
		play.run("wait 60\ntap 240 170\n");
		final int[] raised = { 0 };
		// The command hands its id (77 here) to the lambda, so `raised` proves that key 5 ran OK's
		// command.
		MenuItem ok = new MenuItem("OK", (id, data) -> raised[0] = id, 77, null);
		GameCanvas.inputDialog.show("Amount?", ok, 0);
		assertSame(GameCanvas.inputDialog, GameCanvas.currentDialog);
		play.run("key 5\n");
		assertEquals(77, raised[0]);
		play.run("key 12\n");
		assertNull(GameCanvas.currentDialog);
	}

	@Test
	public void theTickerMergesMessagesThatStartAlike() {
		// The queue is static and outlives other tests, so it is emptied before counting.
		MessageQueue.queue.removeAllElements();
		MessageQueue.current = null;
		MessageQueue.enqueue("Received 5 gold");
		MessageQueue.enqueue("Received 3 gold");
		MessageQueue.enqueue("Level up");
		assertEquals(2, MessageQueue.queue.size());
		// "Received 3 gold" shares its start with the queued line and is folded into it; "Level
		// up" does not, and stays a second entry.
		assertEquals("Received 5 gold, 3 gold", ((Message) MessageQueue.queue.firstElement()).text);
	}
}
