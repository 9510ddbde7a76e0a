package app.ui2;

/** While active, the status panel of the game screen is not drawn. */
public class Guard {
	public static boolean active;
}
