/*
 * Passes alarm work to DozEModeEnteryRestrictService. isAlarmScheduled looks for an existing
 * broadcast PendingIntent aimed at MyAlarmReceiver. scheduleAlarm packs the prayer name and time
 * into an intent and starts that service.
 */
package com.pellania.kayalPrayerTimings;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmScheduler {

    public static boolean isAlarmScheduled(Context context) {
        Intent alarmIntent = new Intent(context, MyAlarmReceiver.class);
        // With FLAG_NO_CREATE the call returns null instead of creating a PendingIntent when none
        // matches request code 0 and this intent, so null means nothing is scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    public static  void scheduleAlarm(Context context, long time, String waqth)
     {
         Intent intent = new Intent(context, DozEModeEnteryRestrictService.class);
         intent.putExtra("AlarmType", "setsingle");
         intent.putExtra("waqth", waqth);
         // The epoch-millis time travels as a decimal string, not a long extra.
         intent.putExtra("alarmTime", String.valueOf(time));

        // The service is started in the foreground only on API 28 and above, and only when another
        // package is on top. getForegroundPackage returns "" on failure, which also counts as
        // another package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PrayerUtils.getForegroundPackage(context).equals(context.getPackageName()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

}
