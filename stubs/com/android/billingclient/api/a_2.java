// Stand-in for Google Play Billing's client, which is not served here and is not rebuilt: see the README.
// It answers on the main looper and always unpaid: a launched flow reports a non-zero result and no
// purchases. Only a test's own call of the purchases listener hands in a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

import app.callerid.PurchaseUpdateListener;
import support.BillingSetupListener;
import support.ProductDetailsCallback;

public final class a_2 {
    /** The response code of a flow that the user left without paying. */
    public static final int USER_CANCELED = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchaseUpdateListener purchasesListener;

    public a_2(Context context, PurchaseUpdateListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public void startConnection(BillingSetupListener listener) {
        main.post(() -> listener.onBillingResult(new BillingResult(0)));
    }

    public void queryProductDetailsAsync(String productId, ProductDetailsCallback callback) {
        ArrayList<ProductDetails> details = new ArrayList<>();
        details.add(new ProductDetails(new ProductDetails.OneTimeOffer(productId + ":offer")));
        main.post(() -> callback.onProductDetails(details));
    }

    /**
     * This shows nothing and ignores both arguments, unlike Play Billing, which opens its purchase
     * screen.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingStandIn", "purchase flow launched; it ends unpaid");
        BillingResult unpaid = new BillingResult(USER_CANCELED);
        main.post(() -> purchasesListener.handlePurchases(unpaid, null));
        return new BillingResult(0);
    }

    public void consumeAsync(Purchase purchase, BillingSetupListener listener) {
        main.post(() -> listener.onBillingResult(new BillingResult(0)));
    }
}
