package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Stand-in for the store's in-app billing service (Google Play in-app purchases), which the web page
 * reaches through BridgeView.PlatformIAP -> DravitroParentActivity.jsonPlatformIAP. The store cannot
 * be reached here, so no purchase is ever made: every request is logged, the user is told that
 * purchases are unavailable, and the answer is always "unpaid". Nothing in this class can report a
 * paid purchase.
 */
public final class InAppBilling {

    private static final String TAG = "InAppBilling";

    /** The only answer this stand-in gives: the product is not paid for. */
    public static final int RESULT_UNPAID = 1;

    private static InAppBilling instance;

    private final Context appContext;

    private InAppBilling(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized InAppBilling getInstance(Context context) {
        if (instance == null) {
            instance = new InAppBilling(context);
        }
        return instance;
    }

    /**
     * Starts a purchase of the product the page describes at productInfoUrl. The store is not
     * available, so the request ends at once as unpaid; call on the UI thread (it shows a toast).
     *
     * @return RESULT_UNPAID
     */
    public int launchPurchaseFlow(Activity activity, String productInfoUrl) {
        Log.i(TAG, "purchase requested, store unavailable, answered unpaid: " + productInfoUrl);
        Context context = activity != null ? activity : appContext;
        Toast.makeText(context, "결제 기능을 이용할 수 없습니다.", Toast.LENGTH_SHORT).show();
        return RESULT_UNPAID;
    }
}
