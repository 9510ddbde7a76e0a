/*
 * Hides the soft keyboard by asking the Android input method service, through the canvas's
 * context, about the canvas's window.
 */
package app.ui2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import com.team.njonline.GameCanvas;

/** The device's soft keyboard. */
public class Keyboard {
	/** Hides the soft keyboard. */
	public static void close() {
		InputMethodManager manager = (InputMethodManager) GameCanvas.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(GameCanvas.instance.getWindowToken(), 0);
	}
}
