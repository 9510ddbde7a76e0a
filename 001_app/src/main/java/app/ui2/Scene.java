package app.ui2;

/** The background picked for the start screens. */
public class Scene {
	/** 0 to 8, the index of the background image. */
	public static byte backgroundIndex;
}
