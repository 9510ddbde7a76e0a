package effect;

import java.util.Vector;
import com.team.njonline.Graphics;

/** A short-lived trail particle (mount, weapon), painted in one of three layers until its frame reaches 6. */
public class Particle {
	/** Painted in map space over the map's water layer. */
	public static Vector lowParticles = new Vector();
	/** Painted in map space over the skill effects. */
	public static Vector midParticles = new Vector();
	/** Painted in screen space over the HUD. */
	public static Vector topParticles = new Vector();

	public int x;
	public int y;
	public int frame;
	private Vector layer;

	/** Starts a particle at (x, y) in layer 0 (low), 1 (mid) or 2 (top). */
	public Particle(int x, int y, int layer) {
		this.x = x;
		this.y = y;
		this.layer = layer == 0 ? lowParticles : layer == 1 ? midParticles : topParticles;
		this.layer.addElement(this);
	}

	/** Rises 1 px a frame; at frame 6 it leaves its layer. */
	public void update() {
		frame++;
		y--;
		if (frame >= 6) {
			layer.removeElement(this);
		}
	}

	/** A white dot that shrinks and fades with the frame. */
	public void paint(Graphics g) {
		int size = 6 - frame / 2;
		g.setColor(0xFFFFFF);
		g.fillRectAlpha(x - size / 2, y - size / 2, size, size, 255 - frame * 40);
	}
}
