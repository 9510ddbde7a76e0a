package app.world;

import java.util.Vector;

/** The monsters, NPCs and items of the current map; emptied on a map change. */
public class MapEntities {
	public static Vector monsters = new Vector();
	public static Vector npcs = new Vector();
	public static Vector items = new Vector();
}
