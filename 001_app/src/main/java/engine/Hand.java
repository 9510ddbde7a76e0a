package engine;

import java.util.Vector;

/** The pending task actions the status panel offers: queued task lines, and a primary and a secondary task. */
public class Hand {
	private static Hand instance;
	/** A primary task is waiting. */
	public static boolean isSwapped;
	/** A secondary task is waiting. */
	public static boolean isRescued;
	/** Queued task lines, oldest first. */
	public Vector items = new Vector();

	public static Hand current() {
		if (instance == null) {
			instance = new Hand();
		}
		return instance;
	}

	/** Index of the queued line to run next: the oldest, or -1 when none is queued. */
	public int pick() {
		return items.size() > 0 ? 0 : -1;
	}

	/** Runs task n, which takes it off: 1 the primary task, 3 the secondary one, else queued line n. */
	public void use(int n) {
		if (n == 1 && isSwapped) {
			isSwapped = false;
		} else if (n == 3 && isRescued) {
			isRescued = false;
		} else if (n >= 0 && n < items.size()) {
			items.removeElementAt(n);
		}
	}
}
