/*
 * Creates the billing client on the splash screen and starts its connection, but only when some
 * network reports connected. The connectivity check comes first, and a failed check counts as
 * connected, so setup is still tried. The client is stored on the splash before connectBilling
 * runs with the fixed options set in the constructor.
 */
package app.callerid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.realcallerid.calleridfree.NotifierSplash;

/**
 * Billing setup task. When a network is connected (or the connectivity
 * check fails), creates the billing client and starts billing on the
 * splash screen.
 */
public final class BillingSetupTask implements Runnable {
    public final NotifierSplash splash;
    public final boolean silent;
    public final String source;
    public final boolean reconnect;
    public final String tag;

    /**
     * Fixes the connect options at silent true, reconnect false and an empty tag; only the source
     * varies between callers.
     */
    public BillingSetupTask(NotifierSplash splash, String source) {
        this.splash = splash;
        this.silent = true;
        this.source = source;
        this.reconnect = false;
        this.tag = "";
    }

    @Override
    public final void run() {
        boolean hasConnectivity = false;
        NotifierSplash owner = this.splash;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) owner.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] all = connectivityManager.getAllNetworkInfo();
                if (all != null) {
                    // Stops at the first CONNECTED entry; for example, with DISCONNECTED then
                    // CONNECTED the flag is set at index 1.
                    for (int i = 0; i < all.length; i++) {
                        if (all[i].getState() == NetworkInfo.State.CONNECTED) {
                            hasConnectivity = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failed check is treated as connected.
            hasConnectivity = true;
        }

        if (hasConnectivity) {
            try {
                // Without a purchases listener the thrown exception is caught below, so no client
                // is created and billing is not started.
                if (owner.purchasesUpdatedListener == null) {
                    throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                }
                owner.billingClient = new com.android.billingclient.api.a_2(owner, owner.purchasesUpdatedListener);
                owner.connectBilling(this.silent, this.source, this.reconnect, this.tag);
            } catch (Exception e) {}
        }
    }
}
