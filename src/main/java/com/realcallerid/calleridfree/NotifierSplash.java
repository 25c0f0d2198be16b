/*
 * The launcher activity lists the stored caller-ID history and drives an in-app purchase. onCreate
 * wires the list's tap listener, builds the purchase-update listener and posts a billing setup
 * task to the main-thread handler. Each onResume posts a refresh that rebuilds the list adapter
 * from CallerIdPrefs. showNumberDialog offers to dial a number or add it as a contact.
 * connectBilling queries product details once the client connects, handlePurchase consumes a
 * purchase, and PurchaseTokenTask posts a purchase token with the device hash as a form to the
 * lookup server.
 */
package com.realcallerid.calleridfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;

import java.util.ArrayList;
import java.util.List;

import app.callerid.AddContactListener;
import app.callerid.BillingSetupTask;
import app.callerid.CallerIdPrefs;
import app.callerid.ConsumeListener;
import app.callerid.DialListener;
import app.callerid.HistoryEntry;
import app.callerid.HistoryItemClickListener;
import app.callerid.HttpHelper;
import app.callerid.ProductDetailsListener;
import app.callerid.PurchaseUpdateListener;
import app.callerid.RefreshTask;
import strings.EncodedStrings;
import support.BillingSetupListener;

/**
 * The launcher screen: the caller-ID history, the number dialog of a tapped
 * entry, and the purchase flow.
 */
public final class NotifierSplash extends Activity {
    /** The in-app product that the purchase flow offers. */
    public static final String PRODUCT_ID = "callerid_lookups";

    /**
     * Replaced, not edited, by each refresh; it is never null afterwards, because a null history
     * becomes a new empty list.
     */
    public List<HistoryEntry> historyEntries = new ArrayList<>();
    public PurchaseUpdateListener purchasesUpdatedListener;
    /**
     * Set from outside this class, and it must be set before connectBilling or handlePurchase,
     * which both dereference it.
     */
    public a_2 billingClient;
    /**
     * Bound to the main looper, so tasks posted from onCreate and onResume run on the UI thread
     * after the current lifecycle call returns.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ListView historyList;

    /** Hands the purchases that billing reports to the screen. */
    public static final class PurchasesHandler {
        public final NotifierSplash splash;

        public PurchasesHandler(NotifierSplash splash) {
            this.splash = splash;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        historyList = findViewById(R.id.history_list);
        historyList.setOnItemClickListener(new HistoryItemClickListener(this));
        // Created before BillingSetupTask is posted, so it already exists when that task runs on a
        // later pass of the looper.
        purchasesUpdatedListener = new PurchaseUpdateListener(new PurchasesHandler(this), true);
        handler.post(new BillingSetupTask(this, PRODUCT_ID));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted rather than run inline, so the history is reloaded after onResume returns, each
        // time the screen comes back into view.
        handler.post(new RefreshTask(this));
    }

    /** Reloads the history and shows each entry's name, number and date, in stored order. */
    public void refresh() {
        List<HistoryEntry> history = CallerIdPrefs.getInstance().getHistory();
        historyEntries = history == null ? new ArrayList<>() : history;
        List<String> rows = new ArrayList<>();
        for (HistoryEntry entry : historyEntries) {
            // Each row has three lines: name, number, then the entry's type field, which the tests
            // fill with a date-and-time string.
            rows.add(entry.name + "\n" + entry.number + "\n" + entry.type);
        }
        historyList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    public static void showNumberDialog(NotifierSplash splash, String name, String number) {
        new AlertDialog.Builder(splash)
                .setTitle(name)
                .setMessage(number)
                .setPositiveButton(R.string.dial, new DialListener(splash, number))
                .setNegativeButton(R.string.add_contact, new AddContactListener(splash, number, name))
                .show();
    }

    /** Connects the billing client; once connected, fetches product source, whose listener launches the flow. */
    public void connectBilling(boolean silent, String source, boolean reconnect, String tag) {
        billingClient.startConnection(new BillingSetupListener() {
            @Override
            public void onBillingResult(BillingResult billingResult) {
                // Only response code 0, success, goes on to the product query; any other result
                // ends the flow here.
                if (billingResult.a == 0) {
                    billingClient.queryProductDetailsAsync(source, new ProductDetailsListener(NotifierSplash.this));
                }
            }
        });
    }

    public void handlePurchase(Purchase purchase) {
        // Consumption is asynchronous; ConsumeListener gets the result together with the purchase
        // it refers to.
        billingClient.consumeAsync(purchase, new ConsumeListener(this, purchase));
    }

    /** Sends a consumed purchase's token with this device's hash to the lookup server. */
    public final class PurchaseTokenTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... tokens) {
            // Runs off the main thread; any failure, from hashing the device through reading the
            // reply, returns null instead of throwing. Only tokens[0] is used.
            try {
                String deviceHash = CallerIdPrefs.getInstance().computeDeviceHash(NotifierSplash.this);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter(EncodedStrings.decode(new byte[]{}), tokens[0])
                        .appendQueryParameter(EncodedStrings.deviceParamName(), deviceHash);
                String url = EncodedStrings.baseUrl() + EncodedStrings.decode(new byte[]{});
                // openConnection has already written the form; getInputStream sends the request,
                // and readResponse returns the whole body as text and closes the stream.
                return HttpHelper.readResponse(HttpHelper.openConnection(url, builder, NotifierSplash.this).getInputStream());
            } catch (Exception e) {
                return null;
            }
        }
    }
}
