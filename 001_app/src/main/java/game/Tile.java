package game;

import model.SlotItem;

/** A market listing: the item on sale, its price, its seller and its time on the market (seconds). */
public class Tile {
	public SlotItem item;
	public int price;
	/** Seconds the listing lasts from startTime. */
	public int duration;
	/** When the listing started, in epoch seconds. */
	public int startTime;
	public String owner;
}
