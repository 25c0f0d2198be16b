// Stand-in for Google Play Billing, which is not served here and is not rebuilt: see the README.
package com.android.billingclient.api;

/** A product's details; a() gives its one-time offer. */
public final class ProductDetails {
    /** A one-time offer; a is its offer token. */
    public static final class OneTimeOffer {
        public final String a;

        public OneTimeOffer(String offerToken) {
            this.a = offerToken;
        }
    }

    private final OneTimeOffer offer;

    public ProductDetails(OneTimeOffer offer) {
        this.offer = offer;
    }

    public OneTimeOffer a() {
        return offer;
    }
}
