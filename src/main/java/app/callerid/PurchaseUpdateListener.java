/*
 * Receives purchase updates and, when billingResult.a is 0 and at least one purchase is present,
 * passes each purchase in order to the splash's handlePurchase.
 */
package app.callerid;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.realcallerid.calleridfree.NotifierSplash.PurchasesHandler;

import java.util.List;

/**
 * Purchase update listener. On a successful result, hands every
 * purchase to the splash screen.
 */
public final class PurchaseUpdateListener {
    public final PurchasesHandler handler;

    public PurchaseUpdateListener(PurchasesHandler handler, boolean attached) {
        this.handler = handler;
    }

    public final void handlePurchases(BillingResult billingResult, List purchases) {
        PurchasesHandler self = this.handler;
        // The try wraps the whole loop, so an exception from one handlePurchase call skips the
        // remaining purchases of that update.
        try {
            if (billingResult.a == 0 && purchases != null && purchases.size() > 0) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    self.splash.handlePurchase(purchase);
                }
            }
        } catch (Exception e) {}
    }

}
