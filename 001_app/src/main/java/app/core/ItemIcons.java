package app.core;

import java.util.Vector;

/** Icon sprite ids of the items, indexed by item id. */
public class ItemIcons {
	/** Element i (a Short or Integer) is the icon sprite id of item i. */
	public static Vector ids = new Vector();

	/** Icon sprite id of the item, or -1 (draws nothing) for an id outside the table. */
	public static int iconFor(short itemId) {
		if (itemId < 0 || itemId >= ids.size()) {
			return -1;
		}
		return ((Number) ids.elementAt(itemId)).intValue();
	}
}
