/*
 * Records whether the screen went off or on and forwards that state to updateWidgetService as the
 * "screen_state" extra. The battery-changed action and the private doze-restrict action instead
 * take a bright wake lock that lights the screen, and they send nothing.
 * DozEModeEnteryRestrictService schedules that doze-restrict action ten minutes before each waqth.
 */
package com.pellania.kayalPrayerTimings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

public class AEScreenOnOffReceiver extends BroadcastReceiver {
    private boolean screenOff;

    private void sendScreenState(Context inContext) {
        Intent i = new Intent(inContext, updateWidgetService.class);
        i.putExtra("screen_state", this.screenOff);
        // Android 8.0 through 9 start the service in the foreground; every other level, older or
        // newer, falls through to a plain startService.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                inContext.startForegroundService(i);
                return;
            }
            return;
        }
        inContext.startService(i);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            this.screenOff = true;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            this.screenOff = false;
        } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // Held ten seconds at most: long enough to light the screen, which then times out as
            // usual.
            ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "").acquire(10000L);
            return;
        } else if (intent.getAction().equals("com.prayerTimes.dozeMode.restrict.ap-plication")) {
            ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "").acquire(10000L);
            return;
        }
        // Reached for screen on or off, and also for any unmatched action, which resends the last
        // recorded state.
        sendScreenState(context);
    }
}
