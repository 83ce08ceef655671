/*
 * Shows the splash layout for one second, then finishes itself and opens Salah_timings. Before the
 * delay starts, a "Refresh" string extra is parsed and stored as the Kithab/Refresh boolean; any
 * text other than "true", ignoring case, stores false.
 */
package com.pellania.kayalPrayerTimings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.prayer.PreferenceHelper;

public class LogoActivity extends Activity {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A finished splash is not on the back stack, so Back from the timings screen does
                // not return here.
                LogoActivity.this.finish();
                Intent intent = new Intent(LogoActivity.this, Salah_timings.class);
                LogoActivity.this.startActivity(intent);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("Refresh")) {
            PreferenceHelper.putBooleanPref(this, "Kithab", "Refresh", Boolean.parseBoolean(bundle.getString("Refresh")));
        }
        System.out.println("coming here notofication");
        Message msg = new Message();
        msg.what = 0;
        this.handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    protected void onDestroy() {
        // Left within the second (Back), the splash opens nothing.
        this.handler.removeMessages(0);
        super.onDestroy();
    }
}
