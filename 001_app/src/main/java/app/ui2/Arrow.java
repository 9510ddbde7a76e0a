package app.ui2;

import com.team.njonline.Graphics;

/** A short-lived weapon particle of a char (Char.effects): kind 0 a shot, kind 1 a beam; removed at frame 6. */
public class Arrow {
	public int x;
	public int y;
	public int kind;
	public int frame;

	public Arrow(int x, int y, int kind) {
		this.x = x;
		this.y = y;
		this.kind = kind;
	}

	/** A shot rises 3 px a frame; a beam stays where it started. */
	public void update() {
		frame++;
		if (kind == 0) {
			y -= 3;
		}
	}

	/** A shot is a small yellow streak; a beam a blue line that grows upward with the frame. */
	public void draw(Graphics g) {
		if (kind == 0) {
			g.setColor(0xFFE080);
			g.fillRect(x - 1, y - 4, 2, 4);
		} else {
			g.setColor(0x80E0FF);
			g.fillRectAlpha(x - 1, y - 6 * (frame + 1), 3, 6 * (frame + 1), 255 - frame * 35);
		}
	}
}
