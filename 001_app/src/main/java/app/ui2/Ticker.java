package app.ui2;

import a.Overlay;

/** The game screen's per-frame clock for its own input: it runs the chat overlay's text box while that is open. */
public class Ticker {
	private static Ticker instance;

	public static Ticker getInstance() {
		if (instance == null) {
			instance = new Ticker();
		}
		return instance;
	}

	public void update() {
		Overlay.getInstance().update();
	}
}
