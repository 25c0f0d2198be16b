/*
 * Robolectric tests of the launcher screen against the LookupServer that
 * IncomingCallTest.setUpDevice starts. One seeds the stored history JSON under KEY_HIS, opens the
 * screen, checks row text and order, and follows a row's dialog to the dial and add-contact
 * intents. The other checks that opening the screen runs billing to a launched flow that ends
 * unpaid and posts nothing, and that only a purchase handed to the update listener reaches the
 * server, keyed by the device hash.
 */
package com.realcallerid.calleridfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import app.callerid.CallerIdPrefs;
import lookupserver.LookupServer;

@RunWith(RobolectricTestRunner.class)
public class NotifierSplashTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private LookupServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = IncomingCallTest.setUpDevice(app, folder.getRoot().toPath().resolve("directory.txt"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NotifierSplash open() {
        // setup runs create, start and resume; the extra idle then runs what they posted to the
        // main looper, the billing setup and the history refresh.
        NotifierSplash splash = Robolectric.buildActivity(NotifierSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private AlertDialog tapRow(ListView list, int row) {
        shadowOf(list).performItemClick(row);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void historyShowsInOrderAndARowsDialogDialsOrAddsTheContact() {
        // Committed before the screen opens, so the first refresh reads both entries in this
        // order.
        CallerIdPrefs.getInstance().getEditor().putString("KEY_HIS",
                "[{\"number\":\"5551234567\",\"name\":\"Jane Example\",\"type\":\"01-02-2026 - 09:00:00\"},"
                        + "{\"number\":\"5559876543\",\"name\":\"Acme Plumbing\",\"type\":\"01-03-2026 - 10:00:00\"}]").commit();
        NotifierSplash splash = open();
        ListView list = splash.findViewById(R.id.history_list);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Jane Example\n5551234567\n01-02-2026 - 09:00:00", list.getAdapter().getItem(0));
        assertEquals("Acme Plumbing\n5559876543\n01-03-2026 - 10:00:00", list.getAdapter().getItem(1));

        // Row 1, the second entry, shows that the dialog belongs to the tapped row and not to the
        // first one.
        AlertDialog dialog = tapRow(list, 1);
        assertEquals("Acme Plumbing", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5559876543", dial.getDataString());

        // A second tap makes a new dialog, because the first one was dismissed by its button.
        tapRow(list, 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent contact = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", contact.getAction());
        assertEquals("tel:5559876543", contact.getDataString());
        assertEquals("Acme Plumbing", contact.getStringExtra("name"));
    }

    @Test
    public void purchaseFlowEndsUnpaidAndOnlyAHandedInPurchaseIsConsumedAndPosted() throws Exception {
        NotifierSplash splash = open();
        assertNotNull(splash.billingClient);
        // The first log under the BillingStandIn tag must show the flow launched, and the server
        // must still hold no token.
        assertEquals("purchase flow launched; it ends unpaid", ShadowLog.getLogsForTag("BillingStandIn").get(0).msg);
        assertTrue(server.tokens.isEmpty());

        // Result code 0 with one purchase whose JSON carries token-1; this must end with exactly
        // one token posted.
        splash.purchasesUpdatedListener.handlePurchases(new BillingResult(0),
                Collections.singletonList(new Purchase("{\"purchaseToken\":\"token-1\"}")));
        shadowOf(Looper.getMainLooper()).idle();

        String deviceHash = CallerIdPrefs.getInstance().computeDeviceHash(splash);
        // The server keys tokens by device hash, so the map must hold only this device's hash
        // mapped to token-1.
        assertEquals(Collections.singletonMap(deviceHash, "token-1"), server.tokens);
    }
}
