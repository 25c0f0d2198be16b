package app.callerid;

import android.view.View;
import android.widget.AdapterView;

import com.realcallerid.calleridfree.NotifierSplash;

/**
 * History-row click listener. Shows the number dialog of the splash
 * screen for the tapped entry.
 */
public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    public final NotifierSplash splash;

    public HistoryItemClickListener(NotifierSplash splash) {
        this.splash = splash;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The row position indexes historyEntries directly, so that list must match the
            // adapter order; a bad index or null list is swallowed.
            HistoryEntry selected = splash.historyEntries.get(position);
            NotifierSplash.showNumberDialog(splash, selected.name, selected.number);
        } catch (Exception e) {
        }
    }
}
