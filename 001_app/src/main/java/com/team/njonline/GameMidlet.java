package com.team.njonline;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import app.ui2.GameScreen;
import app.ui2.TextWidget;
import com.android.vending.billing.AndroidInappBilling;
import com.android.vending.billing.InapV3;
import common.Settings;
import core.MenuItem;
import core.Strings;

/** The Activity the game starts with: it sets what the game reads from its host and shows the GameCanvas. */
public class GameMidlet extends Activity {
	public static GameMidlet instance;
	public static AssetManager assetManager;
	public static boolean isHd;
	public static int clientType;
	public static List textInputs = new ArrayList();
	public FrameLayout layout;
	public GameCanvas canvas;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		assetManager = getAssets();
		isHd = getResources().getDisplayMetrics().widthPixels >= 1280;
		int saved = Settings.readInt("indLanguage");
		if (saved >= 0) {
			Strings.language = saved;
		}
		Strings.load();
		GameScreen.loadSettings();
		layout = new FrameLayout(this);
		canvas = new GameCanvas(this);
		layout.addView(canvas, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		canvas.requestFocus();
		AndroidInappBilling.instance().initService(this);
		InapV3.instance().init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		canvas.start();
	}

	@Override
	protected void onPause() {
		canvas.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AndroidInappBilling.instance().stopService(this);
		InapV3.instance().release();
		super.onDestroy();
	}

	/** Passes a purchase screen's result to the billing part that started it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (InapV3.instance().handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		if (requestCode == AndroidInappBilling.PURCHASE_ACTIVITY_CODE) {
			AndroidInappBilling.instance().notifyPurchase(resultCode, data);
		}
	}

	/** Layout bucket of the screen height, which places the native text editor over its field. */
	public static int getScreenType() {
		int h = GameCanvas.screenHeight;
		return h <= 240 ? 2 : h <= 320 ? 4 : h <= 360 ? 5 : h <= 480 ? 6 : h <= 540 ? 8 : h <= 720 ? 7 : 3;
	}

	/** Message 1 shows a TextWidget over the canvas, on the UI thread. */
	public void postMessage(int what, Object obj) {
		if (what == 1) {
			final TextWidget widget = (TextWidget) obj;
			handler.post(() -> widget.attach(layout));
		}
	}

	/** Sends text to the number of an "sms://number" url; performs onSent, or onFailed when it can't be sent. */
	public static void sendSms(String text, String url, MenuItem onSent, MenuItem onFailed) {
		try {
			SmsManager.getDefault().sendTextMessage(url.substring(url.indexOf("//") + 2), null, text, null, null);
			onSent.perform();
		} catch (RuntimeException e) {
			onFailed.perform();
		}
	}

	public void quit() {
		canvas.stop();
		finish();
	}
}
