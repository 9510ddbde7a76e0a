package model;

import app.ui2.Char;

/** A companion that keeps near its owner (Char.companion): behind the owner's back, 30 px up. */
public class Companion {
	public Char owner;
	public int x;
	public int y;

	/** Moves a quarter of the way to its place beside the owner. */
	public void update() {
		x += (owner.posX - owner.facing * 20 - x) / 4;
		y += (owner.posY - 30 - y) / 4;
	}
}
