/*
 * Base of the popups, with up to three buttons. update() checks left, then right, then centre, and
 * fires only the first whose key or tap it sees. paint() hands all three buttons to the shared
 * panel frame.
 */
package core;

import app.ui2.BaseView;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;

/** Base of the popups: three buttons fired by the soft keys, the fire key or a tap. */
public abstract class Dialog {
	public MenuItem leftButton, centerButton, rightButton;

	public void update() {
		MenuItem fired = null;
		if (leftButton != null && (GameCanvas.keyPressed[12] || BaseView.isPressed(leftButton))) {
			fired = leftButton;
		} else if (rightButton != null && (GameCanvas.keyPressed[13] || BaseView.isPressed(rightButton))) {
			fired = rightButton;
		} else if (centerButton != null && (GameCanvas.keyPressed[5] || BaseView.isPressed(centerButton))) {
			fired = centerButton;
		}
		// Cleared whether a button fired or not, so the dialog takes every key press of its frame.
		GameCanvas.clearKeyPressed();
		if (fired != null) {
			GameCanvas.pointerReleased = false;
			fired.perform();
		}
	}

	public void paint(Graphics g) {
		GameCanvas.panelFrame.drawCommands(g, leftButton, centerButton, rightButton);
	}

	public static void closeAll() {
		GameCanvas.currentDialog = null;
	}
}
