/*
 * Handles a dialog button by asking the contacts app to show the contact for a phone number, or
 * create one, with the display name prefilled; the splash activity starts the intent.
 */
package app.callerid;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.realcallerid.calleridfree.NotifierSplash;

/**
 * Opens the contacts app to show or create a contact for the number,
 * prefilled with the name.
 */
public final class AddContactListener implements DialogInterface.OnClickListener {
    public final NotifierSplash splash;
    public final String number;
    public final String name;

    public AddContactListener(NotifierSplash splash, String number, String name) {
        this.splash = splash;
        this.number = number;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no number there is nothing to look up, so the click does nothing.
        if (number != null) {
            try {
                Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + number));
                intent.putExtra("name", name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
                // Any failure to start it, such as no activity handling the action, is swallowed
                // and the click has no effect.
                splash.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
