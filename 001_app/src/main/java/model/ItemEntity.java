package model;

import app.ui2.Game;
import app.ui2.GameScreen;

/**
 * An item lying on the map (GameScreen.itemList). It drops to the ground and leaves the list when
 * its time is up. The list is also painted, so its elements are GroundItems.
 */
public abstract class ItemEntity {
	public int x;
	public int y;
	/** Sprite id of the item's icon. */
	public int iconId;
	/** When it disappears (System.currentTimeMillis()), 0 = never. */
	public long expireTime;

	/** Falls 4 px a frame until it rests on ground (flag 2) or the bottom of the map. */
	public void update() {
		if (expireTime > 0 && System.currentTimeMillis() >= expireTime) {
			GameScreen.itemList.removeElement(this);
			return;
		}
		if (y < Game.mapHeight && !Game.hasTile(x, y, 2)) {
			y += 4;
			if (Game.hasTile(x, y, 2)) {
				y = Game.tileEdge(y);
			}
		}
	}
}
