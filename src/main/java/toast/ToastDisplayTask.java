/*
 * Runs on the main thread with a lookup result. Unless the text contains 'error' or 'Error', it
 * appends a history entry to the list from CallerIdPrefs and saves the whole list as JSON under
 * 'KEY_HIS'. It then shows the result in a long toast using the custom layout. Any exception ends
 * the run silently.
 */
package toast;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.callerid.CallerIdPrefs;
import app.callerid.HistoryEntry;

import com.realcallerid.calleridfree.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;

@SuppressWarnings("ALL")
public final class ToastDisplayTask implements Runnable {
    public final View toastView;
    public final String result;
    public final CallerLookup.LookupTask lookupTask;

    public ToastDisplayTask(CallerLookup.LookupTask lookupTask, String result, View toastView) {
        this.lookupTask = lookupTask;
        this.result = result;
        this.toastView = toastView;
    }

    @Override
    public final void run() {
        try {
            if (!result.contains("error") && !result.contains("Error")) {
                HistoryEntry entry = new HistoryEntry();

                Date today = new Date();
                SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy - HH:mm:ss");
                String dateString = format.format(today);
                // The entry stores the result as name, the looked-up number as number, and the
                // formatted time (month-day-year, then 24-hour time) in its type field.
                entry.name = result;
                entry.number = lookupTask.phoneNumber;
                entry.type = dateString;
                List<HistoryEntry> history = CallerIdPrefs.getInstance().getHistory();
                history.add(entry);
                CallerIdPrefs prefs = CallerIdPrefs.getInstance();
                try {
                    String json = new Gson().toJson(history);
                    // A failed save is ignored so the toast is still shown.
                    prefs.getEditor().putString("KEY_HIS", json).commit();
                } catch (Exception e) {
                    // ignore
                }
                Toast toast = Toast.makeText(lookupTask.context, result, Toast.LENGTH_LONG);


                TextView textView = toastView.findViewById(R.id.toast_text);
                textView.setText(result);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(toastView);
                // show is called ten times in all on the same Toast object.
                toast.show();
                toast.show();


                toast.show();

                for(int i=0 ; i<7; i++){
                    toast.show();
                }
            }
        } catch (Exception e) {

        }
    }

}
