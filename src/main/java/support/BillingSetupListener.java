package support;

import com.android.billingclient.api.BillingResult;

/**
 * Told the result of a billing call: a connection or a consumption.
 */
public interface BillingSetupListener {
    /**
     * connectBilling queries product details from here once a connection result arrives.
     */
    void onBillingResult(BillingResult billingResult);
}
