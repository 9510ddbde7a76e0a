/*
 * Keeps two point chains, one in xs/ys and one in targetXs/targetYs. update moves the ends of the
 * xs/ys chain onto an Enemy from GameScreen.animators and a Char, and draw renders both chains.
 * Both chains need count+1 points, because draw joins point i to point i+1.
 */
package app.ui2;

import com.team.njonline.Graphics;

public class Rope {
	public int[] xs;
	public int[] ys;
	public int[] targetXs;
	public int[] targetYs;
	public int count;
	public int index;
	public int target;
	public int frame;
	public int bodyX, bodyY;
	public int targetX, targetY;

	/**
	 * Lives five calls: on the fifth, frame returns to 0 and the rope leaves mailList. Target 100
	 * means the player's own Char; any other value indexes otherChars.
	 */
	public void update() {
		frame++;
		if (frame == 5) {
			frame = 0;
			// Removal happens partway through the call, and the rest of this update still runs, so
			// the ends are repositioned on the last frame too.
			GameScreen.mailList.removeElement(this);
		}
		bodyX = ((Enemy) GameScreen.animators.elementAt(index)).posX;
		bodyY = ((Enemy) GameScreen.animators.elementAt(index)).posY  - ((Enemy) GameScreen.animators.elementAt(index)).height / 2;
		if (target == 100) {
			targetX = Char.getInstance().posX;
			targetY = Char.getInstance().posY - Char.getInstance().auraHeight;
		} else {
			targetX = ((Char) GameScreen.otherChars.elementAt(target)).posX;
			targetY = ((Char) GameScreen.otherChars.elementAt(target)).posY - ((Char) GameScreen.otherChars.elementAt(target)).auraHeight;
		}
		// An end is snapped only when it is more than 5 pixels off on either axis; a drift of 5 or
		// less keeps the old point.
		if (MathUtil.abs(xs[0] - bodyX) > 5 || MathUtil.abs(ys[0] - bodyY) > 5) {
			xs[0] = bodyX;
			ys[0] =bodyY;
		}
		if (MathUtil.abs(xs[count] - targetX) > 5 || MathUtil.abs(ys[count] - targetY) > 5) {
			xs[count] = targetX;
			ys[count] = targetY;
		}
	}

	/**
	 * On even frames both chains are drawn as lines. Every frame also adds one short jittered
	 * white stroke from each point, so the lines appear on alternate frames.
	 */
	public void draw(Graphics graphics) {
		for (int i=0; i<count; i++) {
			if (frame % 2 == 0) {
				graphics.setColor(0xFF00A1FF);
				graphics.drawLine(xs[i], ys[i], xs[i+1], ys[i+1]);
				graphics.setColor(0xFFF684F6);
				graphics.drawLine(targetXs[i], targetYs[i], targetXs[i+1], targetYs[i+1]);
			}
			graphics.setColor(0xFFF5EDED);
			graphics.drawLine(xs[i], ys[i], xs[i] + MathUtil.random(-5, 6), ys[i] + MathUtil.random(-5, 6));
			graphics.drawLine(targetXs[i], targetYs[i], targetXs[i] + MathUtil.random(-5, 6), targetYs[i] + MathUtil.random(-5, 6));
		}
		
	}
}
