package model;

import com.team.njonline.Graphics;
import core.SpriteDrawer;

/** A skill at one level (Char.skills, the quick slots, Char.cooldowns): its template and its numbers. */
public class EffectList {
	/** Set when a skill was used before its cooldown ran out. */
	public static boolean blocked;

	public Palette template;
	public int level;
	public int manaCost;
	/** Points put into the skill, 0 while not learned (GameScreen.checkAttackable refuses it then). */
	public int state;
	/** Character level needed for this level. */
	public int required;
	public int power;
	public int range;
	/** Half-width and half-height of the box in which targets are hit. */
	public int rangeX, rangeY;
	public int maxTargets;
	/** When the skill was last used, in milliseconds. */
	public long lastUsed;
	public long cooldownMs;
	public TextLine[] descriptions;

	/** True once cooldownMs has passed since lastUsed. */
	public boolean isAvailable() {
		return System.currentTimeMillis() - lastUsed >= cooldownMs;
	}

	/** True while the cooldown is still running. */
	public boolean isCoolingDown() {
		return !isAvailable();
	}

	/** The cooldown in whole seconds. */
	public int getDuration() {
		return (int) (cooldownMs / 1000L);
	}

	/** Draws the skill's icon centred on x, y. */
	public void draw(int x, int y, Graphics g) {
		SpriteDrawer.draw(g, template.iconId, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
	}

	/** Two skills are equal when they have the same template. */
	public boolean equals(Object o) {
		return o instanceof EffectList && template.equals(((EffectList) o).template);
	}
}
