package app.ui2;

import com.team.njonline.Graphics;

/** The layer painted over the game screen's panels and tooltip: the short notices of Notifier. */
public class PopupLayer {
	public static void paintAll(Graphics g) {
		Notifier.paint(g);
	}
}
