/*
 * Drives GameScreen's settings handlers and GameUtil helpers directly, on a fresh Play started
 * before each test. Char, GameScreen and GameCanvas keep these options in static fields, so the
 * @After method puts back the defaults that later tests expect.
 */
package app.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.team.njonline.GameCanvas;
import com.team.njonline.Play;

import app.ui.GameUtil;
import common.Settings;
import core.Strings;

/** Rules the settings and the utilities rest on: option groups, input ranges, the stored record, times, blobs, delays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsRulesTest {
	private GameScreen screen;

	@Before
	public void start() {
		new Play().start();
		screen = GameScreen.getInstance();
	}

	@After
	public void defaults() {
		Char.qualityLow = Char.qualityHigh = false;
		Char.showNames = true;
		GameScreen.restrictMode = 0;
		GameCanvas.endDialog();
	}

	@Test
	public void oneGraphicsLevelAtATimeAndDisplayOptionsLockedInRestrictMode() {
		screen.selectedCell = 5;
		screen.onEvent(1517, null);
		// The second switch leaves qualityHigh on and qualityLow off: one graphics level at a
		// time.
		screen.selectedCell = 7;
		screen.onEvent(1517, null);
		assertTrue(Char.qualityHigh);
		assertFalse(Char.qualityLow);
		// the stored record holds what the panel shows
		assertArrayEquals(new byte[] { 1, 1, 1, 1, 0, 0, 0, 1, 0 }, Settings.load("settings"));
		GameScreen.restrictMode = 1;
		screen.selectedCell = 1;
		screen.onEvent(1517, null);
		// Two toggles would return a free row to where it started; showNames ending false shows
		// restrict mode holds it off.
		screen.onEvent(1517, null);
		assertFalse("locked off", Char.showNames);
	}

	@Test
	public void aThresholdOutside10To90OrNotANumberIsRefused() {
		// 9 and 91 lie just outside 10..90, x and the empty text are no numbers; the typed text is
		// the message, naming a failing case.
		for (String typed : new String[] { "9", "91", "x", "" }) {
			GameCanvas.inputDialog.input.setText(typed);
			screen.onEvent(1511, null);
			assertEquals(typed, Strings.txtInvalidValue, GameCanvas.messageDialog.lines[0]);
		}
		assertEquals(20, Char.hpThreshold);
		GameCanvas.inputDialog.input.setText("90");
		screen.onEvent(1512, null);
		assertEquals(90, Char.mpThreshold);
		Char.mpThreshold = 20;
	}

	@Test
	public void aDamagedSettingsRecordLeavesTheDefaults() {
		// Two bytes fall short of the nine-byte record, so loadSettings keeps the defaults.
		Settings.saveBytes("settings", new byte[] { 0, 0 });
		GameScreen.loadSettings();
		assertTrue(Char.showEffects);
		assertTrue(GameCanvas.soundEnabled);
	}

	@Test
	public void wholeMinutesHoursAndDaysCarryOver() {
		assertEquals("00:59", GameUtil.formatTime(59));
		assertEquals("01:00", GameUtil.formatTime(60));
		// From an hour on, hours and minutes show and seconds drop: 86399 = 23*3600 + 59*60 + 59
		// gives 23h59'.
		assertEquals("1h0'", GameUtil.formatTime(3600));
		assertEquals("23h59'", GameUtil.formatTime(86399));
		assertEquals("1d0h", GameUtil.formatTime(86400));
	}

	@Test
	public void aBlobIsItsLengthOfBytesAndNullWhenCutShort() {
		// The first four bytes are the length, high byte first; length 2 reads 7 and 8 and leaves
		// 9; a short stream or a length of -1 gives null.
		assertArrayEquals(new byte[0], GameUtil.readBytes(in(0, 0, 0, 0)));
		assertArrayEquals(new byte[] { 7, 8 }, GameUtil.readBytes(in(0, 0, 0, 2, 7, 8, 9)));
		assertNull(GameUtil.readBytes(in(0, 0, 0, 3, 7)));
		assertNull(GameUtil.readBytes(in(-1, -1, -1, -1)));
	}

	@Test
	public void aDelayedCommandRunsOnceWhenDue() throws Exception {
		DelayedCallback.schedule(null, 11000653, 50);
		DelayedCallback.runIfDue();
		assertFalse(GameCanvas.wideLayout);
		Thread.sleep(60);
		DelayedCallback.runIfDue();
		assertTrue(GameCanvas.wideLayout);
		// With the flags reset, a further runIfDue leaves them alone: the command ran once and was
		// dropped.
		GameCanvas.displayMode = 0;
		GameCanvas.wideLayout = false;
		DelayedCallback.runIfDue();
		assertFalse("only once", GameCanvas.wideLayout);
	}

	private static DataInputStream in(int... bytes) {
		byte[] b = new byte[bytes.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) bytes[i];
		}
		return new DataInputStream(new ByteArrayInputStream(b));
	}
}
