package app.ui2;

import com.team.njonline.Graphics;

/** The topmost layer of the game screen: the notice ticker of MessageQueue, over everything else. */
public class TopLayer {
	public static void paint(Graphics g) {
		MessageQueue.draw(g);
	}
}
