package core;

/** What one ScrollList update saw: the row or cell under the pointer and how it was picked. */
public class Counter {
	/** Row (or grid cell) under the pointer; -1 when nothing was picked this frame. */
	public int index = -1;
	/** A tap, a press and release without a drag, picked the row. */
	public boolean clicked;
	/** The selection followed the pointer dragged over a list that does not scroll. */
	public boolean selected;
}
