package app.ui2;

import com.team.njonline.GameCanvas;
import core.Drawable;

/** The listener menu entries report to now: the current screen when it takes commands, else the canvas. */
public class MenuState {
	public static Drawable current() {
		if (GameCanvas.currentScreen instanceof Drawable) {
			return (Drawable) GameCanvas.currentScreen;
		}
		return GameCanvas.instance;
	}
}
