package app.core;

import app.ui2.GameScreen;

/** A map item or structure that monsters can target (Enemy.itemTarget). */
public class ItemEntry {
	public int x;
	public int y;

	/** Hit reaction when a monster strikes it: a hit animation on the spot. */
	public void trigger() {
		GameScreen.addEffect(x, y);
	}
}
