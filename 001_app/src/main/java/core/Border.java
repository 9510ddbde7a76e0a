/*
 * Shared palette of 24-bit colours read at draw time; ScrollList's bar thumb, for one, uses
 * cellBorder. The fields are mutable statics, so assigning one recolours every later draw that
 * reads it.
 */
package core;

/** Colours of the panels, rows, cells and selections. */
public class Border {
	public static int color = 0xE8C070;
	public static int frameColor = 0xC89848;
	public static int fillColor = 0x3A2814;
	public static int highlightColor = 0x8A5A20;
	public static int shadowColor = 0x140C04;
	/**
	 * normal and normalColor hold the same value, as do panelBackground and panelColor, yet each
	 * is its own field.
	 */
	public static int normal = 0x5A4020;
	public static int normalColor = 0x5A4020;
	public static int selectedColor = 0xF0D060;
	public static int selectedFill = 0x9A6A28;
	public static int selectedLine = 0xFFE890;
	public static int selectedBoxColor = 0xB07830;
	public static int selectedRowColor = 0x7A5020;
	public static int rowColor = 0x4A3218;
	public static int itemColor = 0x64461E;
	public static int activeColor = 0x30A040;
	public static int inactiveColor = 0x606060;
	public static int cellBackground = 0x2A1C0E;
	public static int cellBorder = 0xA07838;
	public static int panelBackground = 0x24180C;
	public static int panelColor = 0x24180C;
}
