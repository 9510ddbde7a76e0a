package core;

import java.util.Vector;

import app.core.EffectStep;
import app.ui2.Char;
import com.team.njonline.Graphics;

/**
 * An effect animation: the template read from nj_effect (id and frames), and a running instance of
 * it placed at x, y in one of the static lists below.
 */
public class Effect {
	/** Running effects; the world tick takes the ones in removed out of it. */
	public static Vector active = new Vector();
	/** Running effects that have played their last frame. */
	public static Vector removed = new Vector();
	/** Running effects drawn under the characters. */
	public static Vector lowerLayer = new Vector();
	/** Running effects drawn over the characters. */
	public static Vector upperLayer = new Vector();

	public short id;
	public EffectStep[] frames;
	/** Position of a running effect; each frame's offset is added to it. */
	public int x, y;
	/** Index into frames of the frame shown now. */
	public int frame;
	/** The char a running effect follows, or null for an effect at a fixed point. */
	public Char target;
	/** 1 normal, -1 mirrored. */
	public byte dir = 1;

	public Effect() {
	}

	/**
	 * Follows the target, if any, and advances one frame. After the last frame the effect is done:
	 * it adds itself to removed (which the world tick takes out of active) and leaves the layer
	 * lists.
	 */
	public void update() {
		if (target != null) {
			x = target.posX;
			y = target.posY;
		}
		frame++;
		if (frame >= frames.length) {
			frame = frames.length - 1;
			removed.addElement(this);
			lowerLayer.removeElement(this);
			upperLayer.removeElement(this);
		}
	}

	/** Draws the current frame centred on x, y plus the frame's offset; mirrored when dir is -1; none with effects off. */
	public void paint(Graphics g) {
		if (!Char.showEffects) {
			return;
		}
		EffectStep step = frames[frame];
		if (dir == -1) {
			SpriteDrawer.draw(g, step.spriteId, x - step.offsetX, y + step.offsetY, 2, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			SpriteDrawer.draw(g, step.spriteId, x + step.offsetX, y + step.offsetY, 0, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
