package app.ui2;

/** The interaction with an NPC: its target, whether it is going on, and the lock on new actions. */
public class Session {
	private static Session instance;
	/** While set, no new action may start. */
	public static boolean locked;
	public Object target;
	public boolean active;

	public static Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	/** Ends the interaction once the NPC was reached and opened. */
	public static void finish() {
		getInstance().reset();
	}

	/** Ends the interaction when it is called off (a pending move is cancelled). */
	public static void cancel() {
		getInstance().reset();
	}

	/** No target, nothing going on, nothing locked. */
	public void reset() {
		target = null;
		active = false;
		locked = false;
	}
}
