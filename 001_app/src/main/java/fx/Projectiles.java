package fx;

import app.core.ItemEntry;
import app.ui2.Char;
import app.ui2.GameScreen;
import app.ui2.Missile;

/** Fires monster shots: each becomes a Missile in GameScreen.missiles that flies to its target. */
public class Projectiles {
	/** A shot from (x, y) at target; on impact target.takeDamage(hpDamage, mpDamage, isHero, spriteId). */
	public static void fire(int x, int y, boolean isHero, byte eliteLevel, int spriteId, int hpDamage, int mpDamage, Char target) {
		Missile missile = new Missile();
		missile.x = x;
		missile.y = y;
		missile.isHero = isHero;
		missile.eliteLevel = eliteLevel;
		missile.spriteId = spriteId;
		missile.hpDamage = hpDamage;
		missile.mpDamage = mpDamage;
		missile.target = target;
		GameScreen.missiles.addElement(missile);
	}

	/** A shot from (x, y) at a map item; on impact target.trigger(). */
	public static void fire(int x, int y, ItemEntry target) {
		Missile missile = new Missile();
		missile.x = x;
		missile.y = y;
		missile.item = target;
		GameScreen.missiles.addElement(missile);
	}
}
