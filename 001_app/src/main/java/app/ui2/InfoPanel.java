package app.ui2;

/** The info panel's state: while it is visible, touch input to the game is blocked. */
public class InfoPanel {
	private static InfoPanel instance;
	public boolean visible;

	public static InfoPanel getInstance() {
		if (instance == null) {
			instance = new InfoPanel();
		}
		return instance;
	}
}
