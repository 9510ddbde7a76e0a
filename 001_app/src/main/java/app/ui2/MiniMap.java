package app.ui2;

import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;

/**
 * The on-screen joystick shown instead of the arrow icons when they are off. The stick state is
 * shared by all instances: GameScreen reads it through one and draws it through another.
 */
public class MiniMap {
	/** How far the knob moves from the centre. */
	static final int RADIUS = 28;

	private static int knobX;
	private static int knobY;
	/** The direction key the stick holds down, -1 none. */
	private static int heldKey = -1;

	public MiniMap() {
	}

	/**
	 * Per input frame: puts the knob under the pointer while it is pressed on the stick and holds the
	 * direction key it points to (1 up-left, 2 up, 3 up-right, 4 left, 6 right); otherwise the knob
	 * goes back to the centre and the key is let go.
	 */
	public void reset() {
		int centerX = centerX();
		int centerY = centerY();
		int key = -1;
		if (GameCanvas.pointerDown && GameCanvas.isPointerIn(centerX - RADIUS - 12, centerY - RADIUS - 12, (RADIUS + 12) * 2, (RADIUS + 12) * 2)) {
			knobX = Math.max(-RADIUS, Math.min(RADIUS, GameCanvas.pointerX - centerX));
			knobY = Math.max(-RADIUS, Math.min(RADIUS, GameCanvas.pointerY - centerY));
			if (knobY < -RADIUS / 2) {
				key = knobX < -RADIUS / 2 ? 1 : knobX > RADIUS / 2 ? 3 : 2;
			} else if (knobX < -RADIUS / 4) {
				key = 4;
			} else if (knobX > RADIUS / 4) {
				key = 6;
			}
		} else {
			knobX = 0;
			knobY = 0;
		}
		if (key != heldKey) {
			if (heldKey >= 0) {
				GameCanvas.keyHeld[heldKey] = false;
			}
			if (key >= 0) {
				GameCanvas.keyHeld[key] = true;
			}
			heldKey = key;
		}
	}

	/** The stick's ring and its knob, in screen coordinates. */
	public void draw(Graphics g) {
		int centerX = centerX();
		int centerY = centerY();
		g.setColor(0x40000000);
		g.fillRoundRect(centerX - RADIUS, centerY - RADIUS, RADIUS * 2, RADIUS * 2, RADIUS * 2, RADIUS * 2);
		g.setColor(0xFFFFFF);
		g.drawRoundRect(centerX - RADIUS, centerY - RADIUS, RADIUS * 2, RADIUS * 2, RADIUS * 2, RADIUS * 2);
		g.setColor(0xD0D0D0);
		g.fillRoundRect(centerX + knobX - 10, centerY + knobY - 10, 20, 20, 20, 20);
	}

	/** Where the arrow icons would be: the bottom left of the play area. */
	private static int centerX() {
		return GameScreen.leftButtonX + 42;
	}

	private static int centerY() {
		return GameScreen.baseY + 52;
	}
}
