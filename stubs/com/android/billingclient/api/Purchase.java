// Stand-in for Google Play Billing, which is not served here and is not rebuilt: see the README.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase; c is its original JSON. */
public final class Purchase {
    public final JSONObject c;

    /**
     * Unlike Play Billing's Purchase, this takes no signature argument.
     */
    public Purchase(String originalJson) throws JSONException {
        this.c = new JSONObject(originalJson);
    }
}
