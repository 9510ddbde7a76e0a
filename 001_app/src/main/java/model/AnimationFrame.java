package model;

/** One frame of a skill animation read from nj_skill: a kind byte followed by twelve shorts. */
public class AnimationFrame {
	public byte kind;
	public short x, y, w;
	public short h, dx, dy;
	public short sx, sy, sw;
	public short sh, ox, oy;

	public AnimationFrame() {
	}
}
