package app.core;

/** One match of the match list: the two sides' names. */
public class Link {
	public String leftName, rightName;
}
