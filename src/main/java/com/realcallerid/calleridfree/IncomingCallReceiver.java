/*
 * Turns a ringing phone-state broadcast into a caller lookup by running a NumberTrimmer built on
 * the shared CallerLookup instance with the incoming number.
 */
package com.realcallerid.calleridfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import toast.CallerLookup;
import toast.NumberTrimmer;

/**
 * Receives the phone state; when an incoming call rings, looks its number up.
 */
public final class IncomingCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Other states and broadcasts that carry no number are ignored, so NumberTrimmer is never
        // given a null number.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
                && number != null) {
            new NumberTrimmer(CallerLookup.instance, number, context).run();
        }
    }
}
