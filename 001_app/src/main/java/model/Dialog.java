package model;

import app.core.Icon;
import app.ui2.Char;
import app.ui2.MathUtil;
import com.team.njonline.Graphics;
import core.SpriteDrawer;

/**
 * The projectile of a skill (Char.dialog): it flies from where the skill frame put it to the owner's
 * target, and clears owner.dialog on arrival so that the skill goes on.
 */
public class Dialog {
	/** Pixels flown per frame. */
	static final int SPEED = 12;

	public int type;
	public int x;
	public int y;
	private Char owner;
	/** Sprite ids in params: [0] flying level, [1] diagonal, [2] steep. */
	private Icon arrowDef;

	public Dialog(Char owner, Icon arrowDef) {
		this.owner = owner;
		this.arrowDef = arrowDef;
	}

	/** Moves one step toward the target and draws the arrow sprite for the flight angle. */
	public void paint(Graphics g) {
		int targetX;
		int targetY;
		if (owner.target != null) {
			targetX = owner.target.posX;
			targetY = owner.target.posY - owner.target.height / 2;
		} else if (owner.targetChar != null) {
			targetX = owner.targetChar.posX;
			targetY = owner.targetChar.posY - (owner.targetChar.deepLimit >> 1);
		} else {
			finish();
			return;
		}
		int dx = targetX - x;
		int dy = targetY - y;
		int adx = MathUtil.abs(dx);
		int ady = MathUtil.abs(dy);
		int distance = Math.max(adx, ady);
		if (distance <= SPEED) {
			finish();
			return;
		}
		x += dx * SPEED / distance;
		y += dy * SPEED / distance;
		int sprite = ady * 2 < adx ? arrowDef.params[0] : ady > adx * 2 ? arrowDef.params[2] : arrowDef.params[1];
		SpriteDrawer.draw(g, sprite, x, y, dx < 0 ? 2 : 0, Graphics.HCENTER | Graphics.VCENTER);
	}

	private void finish() {
		if (owner.dialog == this) {
			owner.dialog = null;
		}
	}
}
