package app.ui2;

import java.util.Vector;
import app.ui.TextStyle;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;

/** A short notice in a box near the top of the screen, gone after a couple of seconds. */
public class Notifier {
	/** Frames a notice stays up: 50 frames of 40 ms, two seconds. */
	private static final int SHOW_FRAMES = 50;
	private static final int LINE_HEIGHT = 13;
	private static String text;
	private static int frames;

	/** Shows text, replacing the notice that is up. */
	public static void show(String message) {
		text = message;
		frames = SHOW_FRAMES;
	}

	/** Per frame: counts the notice down and takes it away when its time is up. */
	public static void update() {
		if (frames > 0) {
			frames--;
			if (frames == 0) {
				text = null;
			}
		}
	}

	/** Draws the notice, wrapped to the screen, while one is up. PopupLayer calls this. */
	public static void paint(Graphics g) {
		if (text == null) {
			return;
		}
		Vector wrapped = TextStyle.regular.wrap(text, GameCanvas.screenWidth - 40);
		String[] lines = new String[wrapped.size()];
		wrapped.copyInto(lines);
		int width = 0;
		for (int i = 0; i < lines.length; i++) {
			width = Math.max(width, TextStyle.regular.measureWidth(lines[i]));
		}
		width += 16;
		int height = lines.length * LINE_HEIGHT + 10;
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GameCanvas.panelFrame.drawPopup(g, (GameCanvas.screenWidth - width) / 2, GameCanvas.screenHeight / 4, width, height, lines);
	}
}
