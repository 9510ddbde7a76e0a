package game;

import java.util.Vector;

/** One journal entry: a quest or a saved place, with the lines shown for it. */
public class Quest {
	public String title;
	/** 1 main, 2 cancellable, 4 daily. */
	public int type;
	public Vector lines = new Vector();
}
