package app.core;

import model.AnimationFrame;

/** A skill/attack animation record read from nj_skill (GameScreen.shopItems, Char.carriedItem). */
public class Action {
	public short id;
	/** 1-based index into GameScreen.effectTypes of the effect shown on each hit target. */
	public short value;
	public byte type;
	/** Frames played when Char.actionId is 0. */
	public AnimationFrame[] frames;
	/** Frames played when Char.actionId is not 0. */
	public AnimationFrame[] effectFrames;

	public Action() {
	}
}
