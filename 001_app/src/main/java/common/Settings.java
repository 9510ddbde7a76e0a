package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import com.team.njonline.GameMidlet;

/**
 * The device's record store: byte records and numbers under string keys, kept in the app's
 * private preferences. Numbers are written on save(); byte records at once.
 */
public class Settings {
	public static boolean skipSplashDelay;
	private static SharedPreferences.Editor pending;

	private static SharedPreferences store() {
		return GameMidlet.instance.getSharedPreferences("records", Context.MODE_PRIVATE);
	}

	/** The record stored under key, or null. */
	public static byte[] load(String key) {
		String value = store().getString(key, null);
		return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
	}

	public static void saveBytes(String key, byte[] data) {
		store().edit().putString(key, Base64.encodeToString(data, Base64.NO_WRAP)).commit();
	}

	public static void putInt(String key, int value) {
		if (pending == null) {
			pending = store().edit();
		}
		pending.putInt(key, value);
	}

	/** The number stored under key, or -1. */
	public static int readInt(String key) {
		return store().getInt(key, -1);
	}

	public static void save() {
		if (pending != null) {
			pending.commit();
			pending = null;
		}
	}
}
