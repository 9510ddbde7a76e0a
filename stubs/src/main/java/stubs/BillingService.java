package stubs;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import com.android.vending.billing.IInAppBillingService;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for the Play billing service (IInAppBillingService, API 3) the app binds to. It sells
 * nothing: buying answers an error, and the only purchases it owns are those a test puts into owned.
 */
public class BillingService extends IInAppBillingService.Stub {
	public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	static final int OK = 0;
	static final int ERROR = 6;
	static final int ITEM_ALREADY_OWNED = 7;
	static final int ITEM_NOT_OWNED = 8;

	/** Owned purchases as Play's purchase data JSON (productId, purchaseToken); empty unless a test adds one. */
	public final ArrayList<String> owned = new ArrayList<String>();
	/** The skus the app asked to buy, oldest first. */
	public final ArrayList<String> asked = new ArrayList<String>();

	static Bundle answer(int responseCode) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", responseCode);
		return b;
	}

	/** A field of an owned purchase's JSON. */
	static String field(String purchase, String name) {
		try {
			return new JSONObject(purchase).getString(name);
		} catch (JSONException e) {
			return "";
		}
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle b = answer(OK);
		b.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return b;
	}

	/** An owned sku answers ITEM_ALREADY_OWNED; any other cannot be bought here. */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		asked.add(sku);
		for (String purchase : owned) {
			if (field(purchase, "productId").equals(sku)) {
				return answer(ITEM_ALREADY_OWNED);
			}
		}
		return answer(ERROR);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle b = answer(OK);
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String purchase : owned) {
			items.add(field(purchase, "productId"));
			signatures.add("");
		}
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned));
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (String purchase : owned) {
			if (field(purchase, "purchaseToken").equals(purchaseToken)) {
				owned.remove(purchase);
				return OK;
			}
		}
		return ITEM_NOT_OWNED;
	}

	@Override
	public int stub(int apiVersion, String packageName, String type) {
		return OK;
	}

	@Override
	public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
		return answer(ERROR);
	}

	@Override
	public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
		return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
	}

	@Override
	public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
		return getPurchases(apiVersion, packageName, type, continuationToken);
	}

	@Override
	public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
		return OK;
	}
}
