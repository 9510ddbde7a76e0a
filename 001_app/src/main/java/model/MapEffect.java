package model;

import com.team.njonline.Graphics;

/** A map animation at a point (GameScreen.effectList): a white ring that widens with the frame. */
public class MapEffect {
	public int x;
	public int y;
	public int frame;

	public void paint(Graphics g) {
		int radius = 4 + frame * 3;
		g.setColor(0xFFFFFF);
		g.drawRoundRect(x - radius, y - radius, radius * 2, radius * 2, radius * 2, radius * 2);
	}
}
