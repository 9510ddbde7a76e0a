/*
 * Binds to the Play billing service, starts purchase flows and sends each purchase's product id
 * and token to Config's sendPurchaseInfo. initService must run first: it creates the connection
 * whose callbacks set or clear mService, and it records the package name and activity that later
 * calls use. purchase asks the service for a buy intent and launches it, and the result comes back
 * through notifyPurchase. An item that is already owned is instead found by handlePurchase, which
 * scans the owned purchases. consumePurchase does the same scan on a background thread and
 * consumes the match, while handleAllPurchases reports every owned item.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import java.util.ArrayList;
import app.ui.Config;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance is reached through instance(), and it holds the binding state used by all
 * methods.
 */
public class AndroidInappBilling implements InappInterface {
    /**
     * Set from the binder in onServiceConnected, which runs some time after bindService returns,
     * and reset to null on disconnect.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Filled in by initService and passed as the package argument to every service call.
     */
    String packageName = "";
    Activity mActivity = null;
    public static final int BILLING_RESPONSE_RESULT_OK = 0; // Success
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1; // User pressed back or canceled a dialog
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3; // Billing API version is not supported for
    // the type requested
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4; // Requested product is not available for purchase
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5; // Invalid arguments provided to the API.
    // This error can also indicate that the application was
    // not correctly signed or properly set up for in-app
    // billing in Google Play, or does not have the necessary
    // permissions in its manifest
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6; // Fatal error during the API action
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7; // Failure to purchase since item is already owned
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8; // Failure to consume since item is not owned
    /**
     * Request code that the purchase screen's result comes back with to the activity.
     */
    public static final int PURCHASE_ACTIVITY_CODE = 1002;
    /**
     * Item type sent to getBuyIntent and getPurchases, so only in-app items are listed, not
     * subscriptions.
     */
    public static final String IAP_PURCHASE_TYPE = "inapp";

    /**
     * Fields are named as in the purchase JSON records that the methods below parse.
     */
    public class ProductDetail {

        public String orderId;
        public String packageName;
        public String productId;
        public long purchaseTime;
        public int purchaseState;
        public String developerPayload;
        public String purchaseToken;
    }

    /**
     * API version sent as the first argument of every service call.
     */
    public static final int IAP_BILLING_VERSION = 3;

    static AndroidInappBilling _instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AndroidInappBilling instance() {
        if (_instance == null) {
            _instance = new AndroidInappBilling();
        }
        return _instance;
    }


    @Override
    public void initService(Activity mAct) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
            }
        };
        // setPackage makes the intent explicit, because newer Android versions refuse to bind a
        // service from an implicit intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed, and mService is filled in later by the
        // connection callback.
        mAct.bindService(serviceIntent, mServiceConn, android.content.Context.BIND_AUTO_CREATE);
        packageName = mAct.getPackageName();
        this.mActivity = mAct;

    }

    @Override
    public String[] loadProductIDs() {
        // Fixed list with one product id.
        return new String[]{
                "avatar_gold_10"
        };
    }

    @Override
    public void purchase(String productId) {
        try {
            // The developer payload is empty. The reply bundle carries RESPONSE_CODE, and on
            // success it also carries BUY_INTENT.
            Bundle buyIntentBundle = mService.getBuyIntent(IAP_BILLING_VERSION, packageName, productId, IAP_PURCHASE_TYPE, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            switch (response) {
                case BILLING_RESPONSE_RESULT_USER_CANCELED:

                    break;
                // Opens the Play purchase screen. The result comes to the activity with code 1002,
                // and the three zeros mean no extra intent flags.
                case BILLING_RESPONSE_RESULT_OK:
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            PURCHASE_ACTIVITY_CODE, new Intent(),
                            0, 0, 0);
                    break;
                case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                    break;
                case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:

                    break;
                case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:

                    break;
                case BILLING_RESPONSE_RESULT_ERROR:

                    break;
                // For an owned item no new purchase is made. The existing purchase is looked up
                // and reported so the server still receives its token.
                case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                    handlePurchase(productId);
                    break;
                case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:

                    break;
                default:
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    public void handlePurchase(String sku) {
        try {
            // A null continuation token asks for the first page of owned items only.
            Bundle ownedItems = mService.getPurchases(IAP_BILLING_VERSION, packageName, IAP_PURCHASE_TYPE, null);
            int resultCode = ownedItems.getInt("RESPONSE_CODE");

            if (resultCode == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");          //get the purchase data list
                for (int i = 0; i < purchaseDataList.size(); ++i) {                                                               //search through the list
                    try {
                        JSONObject purchaseJsonObject = new JSONObject(purchaseDataList.get(i));

                        // Only the first record with this product id is reported, and break ends
                        // the scan there.
                        if (purchaseJsonObject.getString("productId").equals(sku)) {
                            servicePurchaseServerSide(purchaseJsonObject.getString("productId"), purchaseJsonObject.getString("purchaseToken"));
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyPurchase(int resultCode, Intent data) {
        // Only RESULT_OK is handled. If the user backs out, the code is RESULT_CANCELED and
        // nothing is sent.
        if (resultCode == Activity.RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            try {
                JSONObject jo = new JSONObject(purchaseData);
                // getString throws if either key is missing, and in that case nothing reaches the
                // server.
                servicePurchaseServerSide(jo.getString("productId"), jo.getString("purchaseToken"));
            } catch (JSONException e) {
                System.out.println("Failed to parse purchase data.");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void consumePurchase(String sku) {
        // The blocking remote calls run on a new thread, so this method returns at once and
        // reports no outcome to its caller.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    Bundle ownedItems = mService.getPurchases(IAP_BILLING_VERSION, packageName, IAP_PURCHASE_TYPE, null);
                    int resultCode = ownedItems.getInt("RESPONSE_CODE");

                    if (resultCode == BILLING_RESPONSE_RESULT_OK) {
                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");          //get the purchase data list
                        for (int i = 0; i < purchaseDataList.size(); ++i) {                                                               //search through the list
                            try {
                                JSONObject purchaseJsonObject = new JSONObject(purchaseDataList.get(i));
                                if (purchaseJsonObject.getString("productId").equals(sku)) {
                                    // Consuming by the purchase token makes the product buyable
                                    // again. Only the first match is consumed.
                                    mService.consumePurchase(IAP_BILLING_VERSION, packageName, purchaseJsonObject.getString("purchaseToken"));
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }



    @Override
    public void getProductDetail(String productId) {


    }

    @Override
    public void stopService(Activity mActivity) {
        // Unbinding is skipped while mService is null, that is before the connection arrives or
        // after a disconnect. mService is not cleared here.
        if(mService != null){
            mActivity.unbindService(mServiceConn);
        }

    }

    @Override
    public void handleAllPurchases() {
        try {

            Bundle ownedItems = mService.getPurchases(IAP_BILLING_VERSION, packageName, IAP_PURCHASE_TYPE, null);
            int resultCode = ownedItems.getInt("RESPONSE_CODE");

            if (resultCode == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");          //get the purchase data list
                for (int i = 0; i < purchaseDataList.size(); ++i) {                                                               //search through the list
                    try {
                        JSONObject purchaseJsonObject = new JSONObject(purchaseDataList.get(i));
                        servicePurchaseServerSide(purchaseJsonObject.getString("productId"), purchaseJsonObject.getString("purchaseToken"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void servicePurchaseServerSide(String pId, String token) {
        // Every reporting path in this class ends here with the product id and token.
        Config.getInstance().sendPurchaseInfo(pId,token);

    }


}
