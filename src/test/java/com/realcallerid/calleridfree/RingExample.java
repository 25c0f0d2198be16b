package com.realcallerid.calleridfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lookupserver.LookupServer;

/**
 * The start command's host (see the README): Robolectric stands in for the phone. Starts the lookup
 * stand-in on the app's setting with the directory file -Ddirectory, opens the launcher screen, sets
 * the device's ANDROID_ID, rings the number -Dnumber, and prints the toast and the history rows shown.
 */
@RunWith(RobolectricTestRunner.class)
public class RingExample {
    @Test
    public void ring() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        URI url = URI.create(app.getString(R.string.lookup_server_url));
        // -Ddirectory and -Dnumber fall back to the sample file and a default number.
        LookupServer server = new LookupServer(new InetSocketAddress(url.getHost(), url.getPort()),
                Paths.get(System.getProperty("directory", "sample-directory.txt")));
        server.start();
        try {
            ActivityController<NotifierSplash> screen = Robolectric.buildActivity(NotifierSplash.class).setup();
            Settings.Secure.putString(app.getContentResolver(), "android_id", "example-device-id");
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, System.getProperty("number", "05551234567")));
            // The lookup runs on a background thread and answers on the main looper.
            for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
                // Up to 50 waits of 100 ms, about 5 seconds; the loop ends early once a toast
                // shows.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // Pausing and resuming posts a refresh, so the history includes the new entry.
            screen.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ListView history = screen.get().findViewById(R.id.history_list);
            for (int i = 0; i < history.getAdapter().getCount(); i++) {
                // Newlines become spaces so each row prints on one line.
                System.out.println("history: " + history.getAdapter().getItem(i).toString().replace('\n', ' '));
            }
        } finally {
            // Stopped even when the run fails, freeing the address.
            server.stop();
        }
    }
}
