package model;

import com.team.njonline.Graphics;

/**
 * What is painted of an NPC on the map. GameScreen.questList holds MapRegions and paints them
 * through this type, so MapRegion extends it.
 */
public abstract class Npc {
	/** The NPC table, indexed by NPC template id. */
	public static MapRegion.NpcTemplate[] templates;

	public abstract void paint(Graphics g);
}
