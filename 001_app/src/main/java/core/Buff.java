package core;

/** An active buff on a character (Char.buffs): its template, value and time span. */
public class Buff {
	/** What a buff is: its id, its type and the icon drawn in the buff bar. */
	public static class BuffTemplate {
		public int id;
		/** Buff type: the code tests 0, 1, 3, 4, 7, 12, 13 and 17. */
		public int type;
		public int iconId;
	}

	public BuffTemplate template;
	/** Amount of hp or mp the buff gives. */
	public int value;
	/** Length in seconds. */
	public int duration;
	/** Start in epoch seconds; seconds left = duration - (now - startTime). */
	public int startTime;
}
