package app.core;

/** One frame of a body-part set (core.Button): a sprite id and its offset, read from nj_part. */
public class Mode {
	public short id;
	public byte kind;
	public byte value;

	public Mode() {
	}
}
