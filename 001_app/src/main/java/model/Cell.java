package model;

import app.ui2.Char;
import app.ui2.Enemy;
import core.Effect;

/** One target of a skill hit (an enemy or a char) with the effect played on it. */
public class Cell {
	public Enemy enemy;
	public Char character;
	public Effect effect;
	/** The hit reaction and spark were already applied (once per target). */
	public boolean hitApplied;
	public int frameIndex;

	/** Sprite id of the effect's current frame. */
	public int currentFrame() {
		return effect.frames[frameIndex].spriteId;
	}
}
