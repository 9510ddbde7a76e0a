package app.model;

/** An exit zone of the map (Game.areas): the rectangle left..right, top..bottom, bounds included. */
public class Area {
	public int left;
	public int right;
	public int top;
	public int bottom;
}
