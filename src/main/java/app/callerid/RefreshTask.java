/*
 * Wraps the splash screen's refresh in a Runnable for code that takes one; run calls it with no
 * checks or error handling.
 */
package app.callerid;

import com.realcallerid.calleridfree.NotifierSplash;

/**
 * Runnable that calls the splash screen's refresh.
 */
public final class RefreshTask implements Runnable {
    public final NotifierSplash splash;

    public RefreshTask(NotifierSplash splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        this.splash.refresh();
    }
}
