/*
 * Dialog button handler that opens the dialer with the stored number filled in; an ACTION_DIAL
 * intent does not place the call itself.
 */
package app.callerid;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.realcallerid.calleridfree.NotifierSplash;

/**
 * Opens the dialer with the given number.
 */
public final class DialListener implements DialogInterface.OnClickListener {
    public final NotifierSplash splash;
    public final String number;

    public DialListener(NotifierSplash splash, String number) {
        this.splash = splash;
        this.number = number;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Failures to start the activity, such as no app handling the intent, are swallowed.
        try {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.number));
            this.splash.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
