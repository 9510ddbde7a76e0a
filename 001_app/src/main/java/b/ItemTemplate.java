package b;

/** An item definition (SlotItem.template): what every item with this id is. */
public class ItemTemplate {
	/** Every item template, indexed by id; filled from the server's item data. */
	public static ItemTemplate[] templates;

	public short id;
	public short iconId;
	public String name;
	/** Item type; model.SlotItem lists the numbers its type tests use. */
	public int type;
	/** Level the character needs. */
	public int level;
	/** 0 or 1 for one gender only, 2 for both. */
	public int gender;
	/** Index into GameScreen.parts of the part set the item shows when worn. */
	public short partId;
	public String description;
	/**
	 * Type-dependent value: the part set index of body items of categories 1, 2 and 6, the threshold
	 * of HP potions, the heal id of food.
	 */
	public short value;
	/** Items of a stackable template share one bag slot. */
	public boolean stackable;
	/** Slot the item is worn in: for body items the Char.equipSlots index, for mount items 29 + the Char.slots index. */
	public int category;

	/** The template with this id. */
	public static ItemTemplate get(short id) {
		return templates[id];
	}
}
