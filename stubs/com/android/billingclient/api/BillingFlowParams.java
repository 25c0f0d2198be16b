// Stand-in for Google Play Billing, which is not served here and is not rebuilt: see the README.
package com.android.billingclient.api;

import java.util.ArrayList;

/** What a purchase flow is launched with; the stand-in's flow reads none of it. */
public final class BillingFlowParams {
    /** One product of the flow, from its details (a) and offer token (b). */
    public static final class ProductDetailsParams {
        public ProductDetailsParams(Builder builder) {
        }

        public static final class Builder {
            public ProductDetails a;
            public String b;
        }
    }

    /** The flow's products in a. */
    public static final class Builder {
        public ArrayList a;

        /**
         * Unlike Play Billing, this builds a flow even with no products given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
