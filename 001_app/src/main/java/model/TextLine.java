package model;

/** One line of a skill's description. */
public class TextLine {
	public String text;

	public String getText() {
		return text;
	}
}
