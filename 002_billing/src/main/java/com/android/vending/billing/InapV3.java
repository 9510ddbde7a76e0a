package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;
import app.ui.Config;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import model.mResources;

/**
 * Handles in-app billing through {@link BillingProcessor} and reports purchases to the game server.
 */

public class InapV3 implements BillingProcessor.IBillingHandler {

    // License key from the Google Play Developer Console
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = null;

    /**
     * Created in init, so it is null until init runs.
     */
    private BillingProcessor bp;
    /**
     * Set only by onBillingInitialized. Until then, purchase silently does nothing.
     */
    private boolean readyToPurchase = false;

    public static InapV3 _instance;

    public static InapV3 instance() {
        if (_instance == null) {
            _instance = new InapV3();
        }
        return _instance;
    }

    Activity mActivity;
    String productId = "";

    public void init(Activity mAct) {
        this.mActivity = mAct;
        if (!BillingProcessor.isIabServiceAvailable(mActivity)) {
            // Only warns the user; the processor is still created and initialized below.
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        bp = BillingProcessor.newBillingProcessor(mActivity, LICENSE_KEY, this);
        bp.initialize();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        // The lookup uses the id saved by the latest purchase call, not the productId or details
        // passed to this callback.
        TransactionDetails transaction = bp.getPurchaseTransactionDetails(this.productId);
        if(transaction != null){
            Config.getInstance()
                    .sendPurchaseInfo(transaction.productId, transaction.purchaseToken);
        }

    }

    public void consumePurchase(String pId) {
        if (bp != null) {
            bp.consumePurchase(pId);
        }
    }

    public void notifyPurchase(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Looks up the id from the last purchase call. Nothing is sent if the processor
                // holds no transaction for it.
                TransactionDetails transaction = bp.getPurchaseTransactionDetails(productId);
                if (transaction != null) {
                    Config.getInstance()
                            .sendPurchaseInfo(transaction.productId, transaction.purchaseToken);
                }

            } catch (Exception e) {
                System.out.println("Failed to parse purchase data.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the processor but keeps the reference, so later calls still reach the released bp.
     */
    public void release() {
        if (bp != null) {
            bp.release();
        }
    }

    private void showToast(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
        readyToPurchase = true;
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    public void purchase(String id) {
        if (readyToPurchase) {
            this.productId = id;
            bp.purchase(mActivity, id);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns whether the processor recognised the request code and handled the result.
        return bp.handleActivityResult(requestCode, resultCode, intent);
    }

    public void handleAllPurchases() {
        // Consumes every id in mResources.CHARGE_PRODUCT_IDS, whether owned or not. Unlike the other
        // class, nothing is sent to the server here.
        for (int i = 0; i < mResources.CHARGE_PRODUCT_IDS.length; i++) {
            consumePurchase(mResources.CHARGE_PRODUCT_IDS[i]);
        }
    }

}
