/*
 * Callback that, once the billing call it was registered for succeeds, reads the purchase token
 * and hands it to the splash screen's PurchaseTokenTask on the shared thread pool.
 */
package app.callerid;

import android.os.AsyncTask;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.realcallerid.calleridfree.NotifierSplash;

import org.json.JSONObject;

import support.BillingSetupListener;

/**
 * On a successful billing result, runs the splash screen's purchase
 * token task with the purchase's token.
 */
public final class ConsumeListener implements BillingSetupListener {
    public final NotifierSplash splash;
    public final Purchase purchase;

    public ConsumeListener(NotifierSplash splash, Purchase purchase) {
        this.splash = splash;
        this.purchase = purchase;
    }

    public final void onBillingResult(BillingResult billingResult) {
        // Any other value of billingResult.a leaves the purchase untouched.
        if (billingResult.a == 0) {
            JSONObject originalJson = this.purchase.c;
            // Uses the token key when present, otherwise purchaseToken from the same JSON.
            String token = originalJson.optString("token", originalJson.optString("purchaseToken"));
            try {
                this.splash.new PurchaseTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token);
            } catch (Exception ignored) {
            }
        }
    }
}
