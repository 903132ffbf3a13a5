/*
 * Holds a PurchaseHandler and a product-info URL so the purchase call can be deferred onto the UI
 * thread; run forwards both to PurchaseHandler.runPlatformIap.
 */
package app.jsbridge;

public final class PurchaseRunnable implements Runnable {


    public final PurchaseHandler purchaseHandler;
    public final String url;

    public PurchaseRunnable(PurchaseHandler purchaseHandler, String str) {
        this.purchaseHandler = purchaseHandler;
        this.url = str;
    }

    @Override
    public final void run() {
        PurchaseHandler.runPlatformIap(this.purchaseHandler, this.url);
    }
}
