/*
 * Looks up a phone number off the main thread. doInBackground sends the number and a device hash
 * as query parameters, with names and base address taken from EncodedStrings, and reads the
 * response as text. onPostExecute stores a non-null response under 'message' in the default shared
 * preferences. When that response is not empty, it also posts a ToastDisplayTask with an inflated
 * toast layout to the main looper. Any failure during the request yields null, so nothing is
 * stored or shown.
 */
package toast;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import app.callerid.CallerIdPrefs;
import app.callerid.HttpHelper;

import com.realcallerid.calleridfree.R;

import strings.EncodedStrings;

@SuppressWarnings("ALL")
public final class CallerLookup {
    public static CallerLookup instance;



    public static final class LookupTask extends AsyncTask<Object, Void, String> {
        public String phoneNumber;
        public Context context;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(Object... params) {
            String result = null;
            try {

                // Callers pass the number as params[0] and a Context as params[1]; both are kept
                // in fields because ToastDisplayTask later reads them through this task.
                phoneNumber = (String) params[0];
                context = (Context) params[1];

                CallerIdPrefs preferences = CallerIdPrefs.getInstance();
                String deviceId = preferences.computeDeviceHash(context);
                // The same device hash is sent under two parameter names.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter(EncodedStrings.decode(new byte[]{}), "1")
                        .appendQueryParameter(EncodedStrings.decode(new byte[]{}), phoneNumber)
                        .appendQueryParameter(EncodedStrings.deviceParamName(), deviceId)
                        .appendQueryParameter(EncodedStrings.deviceParamAltName(), deviceId)
                        .appendQueryParameter(EncodedStrings.extraParamName(), EncodedStrings.extraParamValue());

                String url = EncodedStrings.baseUrl() + EncodedStrings.decode(new byte[]{});
                result = HttpHelper.readResponse(HttpHelper.openConnection(url, builder, context).getInputStream());
            } catch (Exception e) {
                result = null;
            }

            return result;
        }


        @Override
        public final void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // Inflated with no parent view; ToastDisplayTask fills in the text and shows
                    // it.
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.toast_layout, null);
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    final SharedPreferences.Editor prefEditor = prefs.edit();
                    prefEditor.putString("message", result);
                    // commit writes synchronously, so the stored message is in place before the
                    // toast is posted.
                    prefEditor.commit();
                    if (result.length() > 0) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new ToastDisplayTask(this, result, layout));
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
