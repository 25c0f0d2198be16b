/*
 * Cleans a number before a lookup: trims whitespace and strips leading zeros, then starts a
 * LookupTask on the shared thread pool only if more than five characters remain. Example: '
 * 0012345678' becomes '12345678' and is looked up, while '0012345' becomes '12345' and is not.
 */
package toast;

import android.content.Context;
import android.os.AsyncTask;

@SuppressWarnings("ALL")
public final class NumberTrimmer implements Runnable {
    public final String query;
    public final Context context;

    public NumberTrimmer(CallerLookup callerLookup, String query, Context context) {
        this.query = query;
        this.context = context;
    }

    @Override
    public final void run() {
        String phone = query;
        if (query != null) {
            try {
                phone = query.trim();
                phone = phone.replaceFirst("^0*", "");
            } catch (Exception e) {
                // ignore
            }
        }
        if (phone != null && phone.length() > 5) {
            new CallerLookup.LookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phone, context);
        }
    }
}
