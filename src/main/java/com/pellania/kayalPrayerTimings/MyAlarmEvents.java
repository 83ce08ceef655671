/*
 * Reads the "stop" extra and the phone "state" extra of each broadcast. It compares the first with
 * "media" for every action except a new outgoing call, and the second with the ringing state.
 */
package com.pellania.kayalPrayerTimings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class MyAlarmEvents extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra("stop");
        // A missing extra becomes an empty string, so the equals call below cannot throw.
        if (key == null) {
            key = "";
        }
        if (!"android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {
            key.equals("media");
        }
        String phone_state = intent.getStringExtra("state");
        if (phone_state != null && !phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            phone_state.equals(2);
        }
    }
}
