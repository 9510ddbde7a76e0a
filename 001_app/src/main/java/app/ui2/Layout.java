package app.ui2;

/** Screen layout shared with the status panel: baseY is the top it is drawn from. */
public class Layout {
	public static int baseY;
}
