package app.ui2;

/** The input/action lock: while busy, no action starts and touches are ignored. */
public class Controller {
	private static Controller instance;
	public boolean busy;

	public static Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}
}
