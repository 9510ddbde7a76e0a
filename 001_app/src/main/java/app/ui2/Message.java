/*
 * A ticker line with its font and display time; with one argument it uses the regular style and
 * 40.
 */
package app.ui2;

import app.ui.TextStyle;

/** One entry of the MessageQueue ticker. */
public class Message {
	public String text;
	public TextStyle font;
	public int displayTime;

	public Message(String text) {
		this(text, TextStyle.regular, 40);
	}

	public Message(String text, TextStyle font, int displayTime) {
		this.text = text;
		this.font = font;
		this.displayTime = displayTime;
	}
}
