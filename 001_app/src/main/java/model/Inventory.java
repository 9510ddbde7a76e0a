package model;

/** A character class (Char.inventory, GameScreen.bonusSlots[]): its id, name and skill templates. */
public class Inventory {
	/** Class id, 0 to 6; 0 means no class. */
	public int id;
	public String name;
	/** The skill templates of the class. */
	public Palette[] templates;
}
