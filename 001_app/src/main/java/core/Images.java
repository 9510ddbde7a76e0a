package core;

/** Sizes and colours of the game's bars and panels. */
public class Images {
	/** Height of the bottom bar under the play area. */
	public static int barHeight = 20;
	/** Fill of a panel's list area while a row is being picked. */
	public static int panel = 0x3C2A14;
}
