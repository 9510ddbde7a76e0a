/*
 * Shared static drawing constants: alignment flag pairs built from Graphics anchors, a fixed
 * integer table, and a 13-entry ARGB colour array filled once in a static block. The flag fields
 * are public and not final, so any write changes them for every later reader.
 */
package app.ui2;

import com.team.njonline.Graphics;

public class ColorPalette {
	public static int topLeftFlags = Graphics.TOP | Graphics.LEFT;
	public static int topCenterFlags = Graphics.TOP | Graphics.HCENTER;
	public static int topRightFlags = Graphics.TOP | Graphics.RIGHT;
	public static int middleLeftFlags = Graphics.VCENTER | Graphics.LEFT;
	public static int middleCenterFlags = Graphics.VCENTER
			| Graphics.HCENTER;
	public static int middleRightFlags = Graphics.VCENTER | Graphics.RIGHT;
	public static int bottomLeftFlags = Graphics.BOTTOM | Graphics.LEFT;
	public static int bottomCenterFlags = Graphics.BOTTOM
			| Graphics.HCENTER;
	public static final int [][] transitionTable = new int[][] {

			{ 0, 0, 0, 0 },

			{ 1, 1, 1, 1 },
			{ 0, 0, 0, 0 },

			{ 2, 2, 2, 2 },

			{ 3, 3, 3, 3 },

			{ 4, -1, -1, 4 },

			{ 5, 5, 5, -1 },
			{ 6, 6, 6, 5 },

			{ 7, 7, -1, -1 },
			{ 8, 8, 8, 7 },

			{ 9, -1, -1, 8 },
			{ 10, -1, -1, 9 },

			{ 11, -1, -1, -1 },

	};
	/**
	 * Entries 5 and 10 are never assigned, so they keep Java's default of 0.
	 */
	public static final int[] palette = new int[13*1];
	static {
			palette[0] = 0xFF5AB2EF;
			palette[1] = 0xFF4880F8;
			palette[2] = 0xFF101010;
			palette[3] =0xFF28C7F7;
			palette[4] = 0xFF31C7F7;
			palette[6] = 0xFFBDFFFF;
			palette[7] = 0xFF3192C6;
			palette[8] = 0xFF171808;
			palette[9] = 0xFFFFBFBC;
			palette[11] =0xFF139CAA;
			palette[12] =0xFF139CAA;

	}

}
