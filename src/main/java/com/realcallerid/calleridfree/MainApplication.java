package com.realcallerid.calleridfree;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application class. Holds the application context that
 * CallerIdPrefs and EncodedStrings read.
 */
public final class MainApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until this runs; EncodedStrings.baseUrl dereferences it, so it must not be called
        // earlier.
        appContext = getApplicationContext();
    }
}
