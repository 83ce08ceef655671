/*
 * Started with a "waqth" extra and an "alarmTime" extra (epoch milliseconds held as a string), the
 * service arms an exact wake-up alarm that hands both extras to MyAlarmReceiver. On Android 6 and
 * later it also arms a second alarm ten minutes earlier that sends the doze-restrict action to
 * AEScreenOnOffReceiver. On Android 8 and later it then runs in the foreground with a notification
 * naming the waqth. Both pending intents use fixed request codes, so each start replaces the
 * alarms left by the one before.
 */
package com.pellania.kayalPrayerTimings;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class DozEModeEnteryRestrictService extends Service {
    private void createForegroundChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("ForegroundServiceChannel", "Kayal Salah Remainder", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * refreshFromMillis must run first, because the time text reads the PrayerUtils hour and
     * minute it leaves behind. For example, waqth "asar" with 15 and 45 there gives "Next Waqth
     * Asar at 15:45". The waqth extra must not be empty.
     */
    private void showForegroundNotification(Intent intent) {
        PrayerUtils.refreshFromMillis(Long.parseLong(intent.getStringExtra("alarmTime")));
        String timeText = String.format("%02d:%02d", Integer.valueOf(PrayerUtils.selectedHour), Integer.valueOf(PrayerUtils.selectedMinute));
        String waqthName = intent.getStringExtra("waqth");
        String messageBody = "Next Waqth " + waqthName.substring(0, 1).toUpperCase() + waqthName.substring(1) + " at " + timeText;
        createForegroundChannel();
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, 100, new Intent(this, Salah_timings.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Id 99 never changes, so each start updates the one foreground notification instead of
        // adding another.
        startForeground(99, new NotificationCompat.Builder(this, "ForegroundServiceChannel").setContentTitle("Kayal Salah Alert").setContentText(messageBody).setSmallIcon(R.drawable.icon).setContentIntent(fullScreenPendingIntent).build());
    }

    /**
     * Request code 83 with the doze action always yields the same pending intent, so a new call
     * moves the earlier doze alarm rather than adding a second one.
     */
    private void scheduleDozeAlarm(long waqthMillis) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent dozeIntent = new Intent(this, AEScreenOnOffReceiver.class);
        dozeIntent.setAction("com.prayerTimes.dozeMode.restrict.ap-plication");
        PendingIntent dozePendingIntent = PendingIntent.getBroadcast(this, 83, dozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // ten minutes before the waqth, as wall-clock time
        long triggerTime = waqthMillis - 600000;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RTC_WAKEUP wakes the device; e.g. a 13:00 waqth fires at 12:50.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, dozePendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, dozePendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, dozePendingIntent);
        }
    }

    /**
     * Passes the waqth and alarm time unchanged to MyAlarmReceiver under request code 0. A missing
     * or non-numeric alarmTime throws NumberFormatException before any alarm is set.
     */
    public void scheduleAlarm(Intent intent, Context context) {
        Intent myIntent = new Intent(context, MyAlarmReceiver.class);
        myIntent.putExtra("AlarmType", "SetSogle");
        myIntent.putExtra("waqth", intent.getStringExtra("waqth"));
        myIntent.putExtra("alarmTime", intent.getStringExtra("alarmTime"));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Only this branch arms the ten-minute doze alarm; idle mode exists from Android 6 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, Long.parseLong(intent.getStringExtra("alarmTime")), pendingIntent);
            scheduleDozeAlarm(Long.parseLong(intent.getStringExtra("alarmTime")));
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, Long.parseLong(intent.getStringExtra("alarmTime")), pendingIntent);
        }
        PrayerUtils.ready = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Alarms are set first. A service started with startForegroundService on Android 8+ must
        // then call startForeground within a few seconds, which showForegroundNotification does.
        scheduleAlarm(intent, getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification(intent);
        }
        // After being killed the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public ComponentName startForegroundService(Intent serviceIntent) {
        return super.startForegroundService(serviceIntent);
    }
}
