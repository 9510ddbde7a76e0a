package app.ui2;

import app.core.ItemEntry;
import com.team.njonline.Graphics;

/**
 * A monster's shot in flight (GameScreen.missiles), fired by Projectiles. Each paint moves it
 * toward its target; on arrival it hits the char (takeDamage) or the item (trigger) and leaves the list.
 */
public class Missile {
	/** Pixels flown per frame. */
	static final int SPEED = 8;

	public int x;
	public int y;
	/** The char hit, or null when the target is an item. */
	public Char target;
	public ItemEntry item;
	public boolean isHero;
	public byte eliteLevel;
	/** Id of the monster that fired it, passed to takeDamage. */
	public int spriteId;
	public int hpDamage;
	public int mpDamage;

	public void paint(Graphics g) {
		int targetX;
		int targetY;
		if (target != null) {
			targetX = target.posX;
			targetY = target.posY - (target.deepLimit >> 1);
		} else {
			targetX = item.x;
			targetY = item.y;
		}
		int dx = targetX - x;
		int dy = targetY - y;
		int distance = Math.max(MathUtil.abs(dx), MathUtil.abs(dy));
		if (distance <= SPEED) {
			GameScreen.missiles.removeElement(this);
			if (target != null) {
				target.takeDamage(hpDamage, mpDamage, isHero, spriteId);
			} else {
				item.trigger();
			}
			return;
		}
		x += dx * SPEED / distance;
		y += dy * SPEED / distance;
		// Elite shots are gold, hero shots red, the others white.
		g.setColor(eliteLevel > 0 ? 0xFFD700 : isHero ? 0xFF4020 : 0xFFFFFF);
		g.fillRoundRect(x - 3, y - 3, 6, 6, 6, 6);
	}
}
