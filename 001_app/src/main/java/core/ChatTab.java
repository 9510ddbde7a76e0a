package core;

import java.util.Vector;

/** One chat tab: its channel type and name, and the lines posted to it. */
public class ChatTab {
	/** Lines a tab keeps; the oldest goes first. */
	private static final int MAX_LINES = 50;
	/** 0 world, 1 team, 2 private, 3 trade, 4 clan. */
	public int type;
	public String name;
	public final Vector lines = new Vector();

	public void addMessage(String line) {
		if (lines.size() >= MAX_LINES) {
			lines.removeElementAt(0);
		}
		lines.addElement(line);
	}
}
