/*
 * Paints a black screen with an optional centred image and counts update calls. Once counter
 * reaches delay, it switches to the login screen, or to the language screen if no language is
 * stored.
 */
package app.ui2;

import android.graphics.Bitmap;
import com.team.njonline.GameCanvas;
import com.team.njonline.Graphics;
import common.Settings;

public class SplashScreen extends BaseView {
	public static Bitmap image;
	public static int counter;
	public static SplashScreen instance;
	static int delay = 0;
	public SplashScreen() {
		super();
		instance = this;
	}

	public static void reset() {
		counter = 0;
		// With skipSplashDelay set, delay keeps its previous value: 0 at first, so the switch
		// happens on the first update, or 50 if an earlier reset set it.
		if (!Settings.skipSplashDelay)
			delay = 50;

	}

	@Override
	public void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (image != null) {
			graphics.drawImage(image, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER
					| Graphics.VCENTER);
		}
	}

	@Override
	public void update() {
		if (counter >= delay) {
			// a stored language index means the language was already chosen
			if (Settings.readInt("indLanguage")>= 0) {
				GameCanvas.loginScreen.show();
			} else {
				GameCanvas.languageScreen.show();
			}
		}
		counter++;
	}

}
