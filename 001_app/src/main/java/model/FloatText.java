package model;

import app.ui.TextStyle;
import app.ui2.GameScreen;
import com.team.njonline.Graphics;

/** A text that floats up over the map (GameScreen.floatTexts) and leaves the list after 15 frames. */
public class FloatText {
	public String text;
	public int x;
	public int y;
	public TextStyle style = TextStyle.damageFont;
	public int timer;

	public void paint(Graphics g) {
		style.draw(g, text, x, y - timer * 2, 2);
		timer++;
		if (timer > 15) {
			GameScreen.floatTexts.removeElement(this);
		}
	}
}
