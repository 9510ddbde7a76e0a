package core;

/** A movement step or walk target of a char (Char.moveTarget, the Char.messages queue). */
public class Shop {
	public int x;
	public int y;
	/** Kind of step: 2 walk, 3 jump, 4 fall, any other value snaps to (x, y). */
	public int state;
	/** Facing on this step: -1 left, 1 right, 0 unchanged. */
	public int dir;

	/** A walk target. */
	public Shop(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Shop(int x, int y, int state, int dir) {
		this.x = x;
		this.y = y;
		this.state = state;
		this.dir = dir;
	}
}
