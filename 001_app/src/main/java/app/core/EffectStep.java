package app.core;

/** One frame of an effect animation (core.Effect): a sprite id and its offset, read from nj_effect. */
public class EffectStep {
	public short spriteId;
	public byte offsetX;
	public byte offsetY;

	public EffectStep() {
	}
}
