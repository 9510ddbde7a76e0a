package model;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.SpriteDrawer;

/** A looping world animation (GameScreen.animations): its sprites one after the other, each for 2 frames. */
public class Animation {
	public int x;
	public int y;
	public int[] spriteIds;
	public int frame;

	/** Draws the current sprite standing on (x, y), then steps on every second tick. */
	public void paint(Graphics g) {
		SpriteDrawer.draw(g, spriteIds[frame], x, y, 0, Graphics.BOTTOM | Graphics.HCENTER);
		if (GameCanvas.tick % 2 == 0) {
			frame = (frame + 1) % spriteIds.length;
		}
	}
}
