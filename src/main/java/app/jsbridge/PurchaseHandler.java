/*
 * Takes a purchase request as JSON from the page and pulls out "iap_product_info_url". When that
 * value is present, it hands the URL to the activity's jsonPlatformIAP on the UI thread. The
 * hand-off goes through PurchaseRunnable, which calls back through the static runPlatformIap.
 */
package app.jsbridge;

import android.text.TextUtils;

import kr.dravitro.webviewlibrary.comm.DravitroLog;
import kr.dravitro.webviewlibrary.comm.CommFunc;
import kr.dravitro.webviewlibrary.view.DravitroParentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHandler {
    private final DravitroParentActivity activity;

    public static void runPlatformIap(PurchaseHandler purchaseHandler, String str) {
        purchaseHandler.sendPlatformIap(str);
    }

    private void sendPlatformIap(String str) {
        this.activity.jsonPlatformIAP(str);
    }

    public PurchaseHandler(DravitroParentActivity activity) {
        this.activity = activity;
    }

    public void handlePurchase(String jsonString) throws JSONException {
        DravitroLog.d(" PlatformIAP values : " + jsonString);
        JSONObject jsonObject = new JSONObject(jsonString);
        String request_url = CommFunc.hasJsonCheck(jsonObject, "iap_product_info_url", "");
        // A missing or empty URL means no purchase flow is started.
        if (TextUtils.isEmpty(request_url)) {
            return;
        }

        // runOnUiThread runs the task at once if this is already the UI thread; otherwise it posts
        // the task to the UI thread's queue.
        this.activity.runOnUiThread(new PurchaseRunnable(this, request_url));
    }

}
