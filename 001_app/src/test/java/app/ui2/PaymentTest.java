package app.ui2;

import static app.ui2.SettingsTest.functions;
import static app.ui2.SettingsTest.tap;
import static app.ui2.SettingsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import com.android.vending.billing.AndroidInappBilling;
import com.team.njonline.GameCanvas;
import com.team.njonline.GameTest;

import core.Strings;
import model.mResources;

/** The top-up menu: SMS, card and phone reports, the app store; and purchases Play holds, credited and consumed. */
public class PaymentTest extends GameTest {

	@After
	public void closeDialogs() {
		GameCanvas.endDialog();
		mResources.CHARGE_PRODUCT_IDS = AndroidInappBilling.instance().loadProductIDs();
	}

	@Test
	public void theTopUpMenuPaysBySmsReportsACardAndAPhoneAndAsksTheStore() throws Exception {
		login("Hero");
		GameScreen screen = GameScreen.getInstance();
		// J8.5: Top up, by SMS: the server's offer; Send texts it to the number and says so
		play.run(functions(9) + "tap 240 133\n");
		waitFor(() -> "Top up by SMS".equals(screen.pendingName));
		play.run(tap(screen.leftCommand));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("8785", sms.getDestinationAddress());
		assertEquals("NJ Hero", sms.getText());
		assertEquals(Strings.msgSmsSent, GameCanvas.messageDialog.lines[0]);
		assertTrue(!GameScreen.textViewOpen);

		// J8.6: Top up with a card: type and value, OK, then serial and time, OK: the report reaches the server
		play.run(tap(GameCanvas.messageDialog.centerButton) + functions(9) + "tap 240 155\n");
		assertSame(GameCanvas.twoInputDialog, GameCanvas.currentDialog);
		play.run(type(GameCanvas.twoInputDialog.firstInput, "Viettel") + type(GameCanvas.twoInputDialog.secondInput, "50000")
				+ tap(GameCanvas.twoInputDialog.centerButton));
		assertEquals(Strings.altInputPrompt, GameCanvas.twoInputDialog.wrappedLines[0]);
		play.run(type(GameCanvas.twoInputDialog.firstInput, "12345") + type(GameCanvas.twoInputDialog.secondInput, "9h")
				+ tap(GameCanvas.twoInputDialog.centerButton));
		waitFor(() -> server.log.contains("SEND_REPORT text=Loại thẻ: Viettel, Mệnh giá: 50000, Số seri: 12345, "
				+ "Khoảng thời gian nạp: 9h: report 1"));
		// Register a phone: the number, kept to the field's 11 digits, OK
		play.run(functions(9) + "tap 240 177\n");
		play.run(type(GameCanvas.inputDialog.input, "091234567890123") + tap(GameCanvas.inputDialog.centerButton));
		waitFor(() -> server.log.contains("SEND_REPORT text=Số điện thoại đăng ký: 09123456789: report 2"));

		// J8.7, J9.2: the store's pack is the product the billing part names; the billing part is asked,
		// it answers unpaid, so nothing reaches the server
		mResources.CHARGE_PRODUCT_IDS = new String[] { "avatar_gold_50" };
		play.run(functions(9) + "tap 240 111\nwait 5\n");
		assertEquals(Arrays.asList("avatar_gold_50"), play.billing.asked);
		assertTrue(server.log.stream().noneMatch(line -> line.startsWith("SEND_PURCHASE_INFO")));
	}

	@Test
	public void paidPurchasesReachTheServerAndAreCreditedOnceAndConsumed() throws Exception {
		// J9.6: a purchase paid before the login is reported when the game screen opens
		play.billing.owned.add("{\"productId\":\"avatar_gold_10\",\"purchaseToken\":\"t1\"}");
		login("Hero");
		Char me = Char.getInstance();
		// J9.5: credited, the gold comes back and the purchase is consumed
		waitFor(() -> me.gold == 5010 && play.billing.owned.isEmpty());
		assertTrue(server.log.contains("SEND_PURCHASE_INFO product=avatar_gold_10 token=t1: credited, gold=5010"));
		// J8.7: the store's pack with Play set to paid: the purchase reaches the server
		play.billing.owned.add("{\"productId\":\"avatar_gold_10\",\"purchaseToken\":\"t2\"}");
		play.run(functions(9) + "tap 240 111\n");
		waitFor(() -> me.gold == 5020 && play.billing.owned.isEmpty());
		// a token reported again is not credited twice
		app.ui.Config.getInstance().sendPurchaseInfo("avatar_gold_10", "t2");
		waitFor(() -> server.log.contains("SEND_PURCHASE_INFO product=avatar_gold_10 token=t2: credited before, gold=5020"));
	}
}
