package app.core;

/** A screen rectangle (x1..x2, y1..y2) that gets a marker on the screen edge it faces (Game.chunks). */
public class Chunk {
	public short x1;
	public short x2;
	public short y1;
	public short y2;
}
