/*
 * End-to-end Robolectric tests of an incoming call. Each test starts a LookupServer at the host
 * and port of the app's lookup_server_url setting, fed a two-line directory file, then sends
 * ringing broadcasts through the receiver and lookup. They check that a known number shows a toast
 * and adds a history entry, that short or unknown numbers leave no trace, and how the device hash
 * is derived and cached. NotifierSplashTest reuses setUpDevice.
 */
package com.realcallerid.calleridfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.callerid.CallerIdPrefs;
import app.callerid.HistoryEntry;
import lookupserver.LookupServer;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private LookupServer server;

    /**
     * Readies the device: fresh preferences, an ANDROID_ID, tasks that run where they are started (so one
     * idle of the main looper carries a call through), and the lookup stand-in on the app's setting with a
     * directory that holds a 5-digit number too.
     */
    static LookupServer setUpDevice(Application app, Path directory) throws Exception {
        // Clearing the singleton makes getInstance build a new CallerIdPrefs against this test's
        // application.
        CallerIdPrefs.instance = null;
        Settings.Secure.putString(app.getContentResolver(), "android_id", "0123456789abcdef");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Lists 12345 as well, so the short-number test shows that a number's length, not its
        // absence from the directory, keeps it from being shown.
        Files.write(directory, "5551234567 Jane Example\n12345 Too Short\n".getBytes());
        URI url = URI.create(app.getString(R.string.lookup_server_url));
        LookupServer server = new LookupServer(new InetSocketAddress(url.getHost(), url.getPort()), directory);
        server.start();
        return server;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = setUpDevice(app, folder.getRoot().toPath().resolve("directory.txt"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void ring(String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // One idle drains the main looper; because tasks run where they are started, the lookup
        // and its toast finish inside it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingKnownNumberShowsNameAndAddsHistoryEntry() {
        // The stored number lacks the leading 0, so the number must be trimmed before it is looked
        // up and saved.
        ring("05551234567");

        assertTrue(ShadowToast.showedCustomToast("Jane Example", R.id.toast_text));
        List<HistoryEntry> history = CallerIdPrefs.getInstance().getHistory();
        assertEquals(1, history.size());
        assertEquals("5551234567", history.get(0).number);
        assertEquals("Jane Example", history.get(0).name);
        // The type field must hold the call's time as two digits, two digits and four digits, then
        // a time with seconds; the message shows the actual value on failure.
        assertTrue(history.get(0).type, history.get(0).type.matches("\\d\\d-\\d\\d-\\d{4} - \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void shortAndUnknownNumbersAddNeitherToastNorEntry() {
        // 0012345 is too short even though 12345 is listed, and 5550000000 is full length but
        // unlisted; neither may add a toast or a history entry.
        ring("0012345");
        ring("5550000000");

        assertNull(ShadowToast.getLatestToast());
        assertTrue(CallerIdPrefs.getInstance().getHistory().isEmpty());
    }

    @Test
    public void deviceHashIsStableForAnIdAndNewEachCallForTheSharedId() {
        CallerIdPrefs prefs = CallerIdPrefs.getInstance();
        String hash = prefs.computeDeviceHash(app);
        // The hash must be 40 uppercase hex digits, the same on a second call, and stored under
        // KEY_HASH.
        assertTrue(hash, hash.matches("[0-9A-F]{40}"));
        assertEquals(hash, prefs.computeDeviceHash(app));
        assertEquals(hash, prefs.getPrefs().getString("KEY_HASH", null));

        // Below Android Q without the phone-state permission the device id is not read: ANDROID_ID gives the hash.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by every test, so finally restores it even if the
        // assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        try {
            assertEquals(hash, prefs.computeDeviceHash(app));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // The test's name calls this ID shared; with it, each call must give a new hash, unlike
        // the earlier one and unlike each other.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "9774d56d682e549c");
        String shared = prefs.computeDeviceHash(app);
        assertNotEquals(hash, shared);
        assertNotEquals(shared, prefs.computeDeviceHash(app));
    }
}
