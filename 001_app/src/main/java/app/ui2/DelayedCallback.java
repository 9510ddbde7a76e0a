/*
 * Holds one delayed action in static fields. schedule records a code and a deadline, and each call
 * to runIfDue after that deadline fires it once through GameScreen.perform; a new schedule
 * replaces any pending one.
 */
package app.ui2;

import core.Drawable;

public class DelayedCallback {
	public static long deadline;
	public static int callbackId;
	public static boolean pending;
	public static Drawable callback;
	public static void runIfDue() {
		long now = System.currentTimeMillis();
		if (pending && now > deadline) {
			// Cleared before perform runs, so an action that throws is not retried.
			pending = false;
			try {
				if (callbackId > 0) {
					GameScreen.getInstance()
							.perform(callbackId, null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}
	public static void schedule(Drawable cb, int code, long dl) {
		callback = cb;
		callbackId = code;
		deadline = System.currentTimeMillis() + dl;
		pending = true;
	}
}
