package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

/** The billing facade the game calls: connect, buy, pass results on, consume and report purchases. */
public interface InappInterface {
	void initService(Activity activity);

	String[] loadProductIDs();

	void purchase(String productId);

	void notifyPurchase(int resultCode, Intent data);

	void consumePurchase(String productId);

	void getProductDetail(String productId);

	void stopService(Activity activity);

	void handleAllPurchases();

	void servicePurchaseServerSide(String productId, String token);
}
