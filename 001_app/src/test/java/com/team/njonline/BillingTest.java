/*
 * Drives billing through the running game under Robolectric: Play starts the activity bound to
 * BillingService, and each test swaps Config's static instance for Reports, which records
 * sendPurchaseInfo calls as "productId token" lines instead of sending them. start installs the
 * recorder only after the activity is up, and end clears the field so later tests don't inherit
 * it.
 */
package com.team.njonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import com.android.vending.billing.AndroidInappBilling;
import app.ui.Config;

/** Billing through the started game, with the stand-in Play billing service; reports are caught at Config. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillingTest {
	/** Keeps the purchases the game reports instead of sending them. */
	static class Reports extends Config {
		final List<String> sent = new ArrayList<String>();

		@Override
		public void sendPurchaseInfo(String productId, String purchaseToken) {
			sent.add(productId + " " + purchaseToken);
		}
	}

	private final Play play = new Play();
	private Reports reports;

	/**
	 * Config exposes no setter, so this writes the private static field "instance" by reflection;
	 * passing null clears it.
	 */
	private static void useConfig(Config config) throws Exception {
		Field instance = Config.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, config);
	}

	@Before
	public void start() throws Exception {
		play.start();
		useConfig(reports = new Reports());
	}

	@After
	public void end() throws Exception {
		useConfig(null);
	}

	@Test
	public void billingIsBoundAtStartAndUnboundAtDestroy() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Setup leaves two bound service connections, and destroy must release both.
		assertEquals(2, app.getBoundServiceConnections().size());
		play.controller.pause().stop().destroy();
		assertEquals(0, app.getBoundServiceConnections().size());
	}

	@Test
	public void withNothingPaidAPurchaseOrACancelReportsNothing() {
		AndroidInappBilling.instance().purchase("avatar_gold_10");
		// A cancelled result carries no Intent data, so nothing can be parsed or reported.
		shadowOf(play.midlet).callOnActivityResult(AndroidInappBilling.PURCHASE_ACTIVITY_CODE, Activity.RESULT_CANCELED, null);
		assertTrue(reports.sent.isEmpty());
	}

	@Test
	public void aPaidPurchaseIsReportedWithItsToken() {
		// With this JSON in owned, getBuyIntent answers ITEM_ALREADY_OWNED for the sku rather than
		// ERROR, and the Intent below returns the same purchase data.
		play.billing.owned.add("{\"productId\":\"avatar_gold_10\",\"purchaseToken\":\"t1\"}");
		AndroidInappBilling.instance().purchase("avatar_gold_10");
		shadowOf(play.midlet).callOnActivityResult(AndroidInappBilling.PURCHASE_ACTIVITY_CODE, Activity.RESULT_OK,
				new Intent().putExtra("INAPP_PURCHASE_DATA", play.billing.owned.get(0)));
		assertEquals(Arrays.asList("avatar_gold_10 t1", "avatar_gold_10 t1"), reports.sent);
	}
}
