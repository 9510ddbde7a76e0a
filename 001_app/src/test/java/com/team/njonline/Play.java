package com.team.njonline;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.time.Duration;
import app.ui2.TextWidget;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.BillingService;

/**
 * The start command: runs GameMidlet under Robolectric with the game loop ticking, and acts on
 * the lines of standard input (tap X Y, press X Y FRAMES, key N, hold N FRAMES, text WORDS, wait
 * FRAMES, shot FILE, restart).
 * After each line it prints the current screen and the open dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	public ActivityController<GameMidlet> controller;
	public GameMidlet midlet;
	/** The stand-in Play billing service the game binds to. */
	public final BillingService billing = new BillingService();
	private PrintStream out = System.out;
	private Bitmap screen;

	public static void main(String[] args) {
		System.exit(new JUnitCore().run(Play.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		System.setOut(System.err);
		start();
		run(new InputStreamReader(System.in));
	}

	public void start() {
		// The Play billing service is the stand-in: installed (so found) and bound to.
		Intent bind = new Intent(BillingService.BIND).setPackage(BillingService.PACKAGE);
		ResolveInfo found = new ResolveInfo();
		found.serviceInfo = new ServiceInfo();
		found.serviceInfo.packageName = BillingService.PACKAGE;
		found.serviceInfo.name = BillingService.class.getName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, found);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(BillingService.PACKAGE, BillingService.class.getName()), billing);
		controller = Robolectric.buildActivity(GameMidlet.class).setup();
		midlet = controller.get();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A new start of the app that keeps the device's records: the Activity ends and its connection
	 * closes as at a logout, then a new Activity starts (splash, login screen).
	 */
	public void restart() {
		controller.pause().stop().destroy();
		app.ui.Config.getInstance().close();
		GameCanvas.clearScreens();
		app.ui2.Char.reset();
		start();
	}

	/** Runs the commands of a script; the status lines go to the returned text. */
	public String run(String script) throws Exception {
		java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
		out = new PrintStream(text, true);
		run(new StringReader(script));
		return text.toString();
	}

	public void run(Reader input) throws Exception {
		BufferedReader in = new BufferedReader(input);
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
				case "tap":
					touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					frames(1);
					touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					frames(1);
					break;
				case "press":
					touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					frames(Integer.parseInt(w[3]));
					touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					frames(1);
					break;
				case "key":
					GameCanvas.keyPressed(Integer.parseInt(w[1]));
					frames(1);
					GameCanvas.keyReleased(Integer.parseInt(w[1]));
					break;
				case "hold":
					GameCanvas.keyPressed(Integer.parseInt(w[1]));
					frames(Integer.parseInt(w[2]));
					GameCanvas.keyReleased(Integer.parseInt(w[1]));
					break;
				case "text":
					type(line.trim().substring(4).trim());
					frames(1);
					break;
				case "wait":
					frames(Integer.parseInt(w[1]));
					break;
				case "shot":
					shot(w[1]);
					break;
				case "restart":
					restart();
					break;
				default:
					break;
			}
			out.println(status());
		}
	}

	/**
	 * Runs n frames at the device's pace (FRAME_MS each, so the server's replies arrive in the
	 * frames they would); each is painted, as the device paints every frame it runs.
	 */
	public void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			long due = System.currentTimeMillis() + GameCanvas.FRAME_MS;
			ShadowLooper.idleMainLooper(GameCanvas.FRAME_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (screen == null) {
				screen = Bitmap.createBitmap(midlet.layout.getWidth(), midlet.layout.getHeight(), Bitmap.Config.ARGB_8888);
			}
			midlet.layout.draw(new Canvas(screen));
			Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
		}
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		midlet.canvas.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Types into the open native editor and presses Done, or else key by key into the focused field. */
	void type(String words) {
		TextWidget editor = TextWidget.current;
		if (editor != null && TextWidget.showing) {
			editor.setText(words);
			editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
		} else if (GameCanvas.focusedInput != null) {
			for (char c : words.toCharArray()) {
				GameCanvas.focusedInput.handleKey(c);
			}
		}
	}

	public Bitmap shot(String file) throws Exception {
		ShadowLooper.idleMainLooper();
		Bitmap frame = Bitmap.createBitmap(midlet.layout.getWidth(), midlet.layout.getHeight(), Bitmap.Config.ARGB_8888);
		midlet.layout.draw(new Canvas(frame));
		if (file != null) {
			try (FileOutputStream f = new FileOutputStream(file)) {
				frame.compress(Bitmap.CompressFormat.PNG, 100, f);
			}
		}
		return frame;
	}

	public static String status() {
		String screen = GameCanvas.currentScreen == null ? "none" : GameCanvas.currentScreen.getClass().getSimpleName();
		return GameCanvas.currentDialog == null ? screen : screen + " " + GameCanvas.currentDialog.getClass().getSimpleName();
	}
}
