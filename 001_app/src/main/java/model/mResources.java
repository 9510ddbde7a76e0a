package model;

import com.android.vending.billing.AndroidInappBilling;

/** Resources of the billing part. */
public class mResources {
	/** The Play product ids that can be bought. */
	public static String[] CHARGE_PRODUCT_IDS = AndroidInappBilling.instance().loadProductIDs();
}
