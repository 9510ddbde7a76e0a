package app.ui2;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import core.MenuItem;

/** A screen with three soft keys; the game loop runs handleInput, update and paint of the current one. */
public abstract class BaseView {
	public static int pendingKey = -1;
	public static int fieldHeight = 20;
	public static int bottomMargin;
	public MenuItem leftCommand, centerCommand, rightCommand;
	public MenuItem savedDialog;
	public MenuItem cornerButton = new MenuItem("", 0);
	public Object currentPopup;
	public int headerHeight;

	/** Makes this the current screen; the screen left behind is told so. */
	public void show() {
		if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this) {
			GameCanvas.currentScreen.onLeave();
		}
		GameCanvas.currentScreen = this;
	}

	public void update() {
		// A screen with nothing to animate has no per-frame work.
	}

	/** Fires the soft key whose key (12 left, 13 right, 5 centre) or button was pressed this frame. */
	public void handleInput() {
		MenuItem fired = null;
		if (leftCommand != null && (GameCanvas.keyPressed[12] || isPressed(leftCommand))) {
			fired = leftCommand;
			GameCanvas.keyPressed[12] = false;
		} else if (rightCommand != null && (GameCanvas.keyPressed[13] || isPressed(rightCommand))) {
			fired = rightCommand;
			GameCanvas.keyPressed[13] = false;
		} else if (centerCommand != null && (GameCanvas.keyPressed[5] || isPressed(centerCommand))) {
			fired = centerCommand;
			GameCanvas.keyPressed[5] = false;
		}
		if (fired != null) {
			GameCanvas.pointerDown = false;
			GameCanvas.pointerReleased = false;
			pendingKey = -1;
			fired.perform();
		}
	}

	public void paint(Graphics g) {
		GameCanvas.panelFrame.drawCommands(g, leftCommand, centerCommand, rightCommand);
	}

	public void onLeave() {
		GameCanvas.clearKeyPressed();
		GameCanvas.clearKeyHold();
	}

	public void clearTurn() {
		onLeave();
	}

	/** True when the pointer was released inside the item's box this frame. */
	public static boolean isPressed(MenuItem item) {
		return item != null && GameCanvas.pointerReleased
				&& GameCanvas.isPointerIn(item.x, item.y, item.width, item.height);
	}
}
