// Stand-in for Google Play Billing, which is not served here and is not rebuilt: see the README.
package com.android.billingclient.api;

/** A billing call's result; a is the response code, 0 for OK. */
public final class BillingResult {
    public final int a;

    public BillingResult(int responseCode) {
        this.a = responseCode;
    }
}
