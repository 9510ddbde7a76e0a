package model;

import com.team.njonline.Graphics;
import core.SpriteDrawer;

/** A dropped item on the map (GameScreen.itemList): its icon standing on (x, y). */
public class GroundItem extends ItemEntity {
	public void paint(Graphics g) {
		SpriteDrawer.draw(g, iconId, x, y, 0, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
