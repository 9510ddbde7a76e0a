package model;

import app.ui2.Game;
import b.ItemTemplate;

/** An object on the map that can be picked up (GameScreen.effectListeners); template.type 16, 17, 19 or 26. */
public class Creature {
	/** Sent by Config.selectObject to pick it up. */
	public int id;
	public int x;
	public int y;
	public ItemTemplate template;

	/** Falls 4 px a frame until it rests on ground (flag 2) or the bottom of the map. */
	public void update() {
		if (y < Game.mapHeight && !Game.hasTile(x, y, 2)) {
			y += 4;
			if (Game.hasTile(x, y, 2)) {
				y = Game.tileEdge(y);
			}
		}
	}
}
