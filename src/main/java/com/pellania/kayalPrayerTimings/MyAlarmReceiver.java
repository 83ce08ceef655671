/*
 * Keeps the chain of prayer alarms going. On each alarm, boot or clock broadcast it finds the next
 * prayer time still ahead and passes it to AlarmScheduler; for a waqth alarm it may also post a
 * notification with the sound chosen in settings. Times come from a per-day timing table; when the
 * table lacks today or holds another month, the month is reloaded from the kayaldata JSON resource
 * and scheduling runs again. onReceive must set the context field before anything else, and most
 * steps swallow their exceptions, so a failure simply schedules nothing.
 */
package com.pellania.kayalPrayerTimings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.prayer.DatabaseHelper;
import app.prayer.PreferenceHelper;
import app.prayer.PrayerTimes;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyAlarmReceiver extends BroadcastReceiver {
    Calendar calendar = Calendar.getInstance();
    Context context;
    /**
     * Set inside scheduleNextAlarm; storeMonthTimings needs it already set.
     */
    DatabaseHelper db;
    /**
     * Hijri month name that scheduleNextDayAlarm checks for the Ramadan shift; assigned just
     * before that call.
     */
    String season;
    /**
     * One record refilled for every inserted day; storeMonthTimings needs it non-null.
     */
    PrayerTimes timingStore;

    /**
     * Walks today's stored times in prayer order and schedules the first one still ahead. If all
     * are past, it schedules tomorrow's first time, taken from the next day's row or, at month
     * end, from the next month's JSON. Rows are paired with PrayerUtils.prayerNames by position,
     * so the table order must follow that array.
     */
    private void scheduleNextAlarm() {
        String currentSeason = PrayerUtils.getHijriMonthName(this.context, false);
        String monthPref = PrayerUtils.getHijriMonthName(this.context, true);
        // The date fields below are read right after, so refreshDate must come first.
        PrayerUtils.refreshDate();
        int currentDay = PrayerUtils.currentDay;
        int currentMonth = PrayerUtils.currentMonth;
        int currentYear = PrayerUtils.currentYear;
        // Adds 3600 milliseconds, so a time up to 3.6 s ahead already counts as past. An alarm for
        // 12:30:00 delivered at 12:29:58 gives 12:30:01.6, and the scan moves on to the next
        // prayer instead of re-arming the same one.
        long currentTime = PrayerUtils.currentTimeMillis + 3600L;
        // A month change reloads the table, which schedules through storeMonthTimings; this call
        // then goes on to query and schedule as well.
        if (PreferenceHelper.getIntPref(this.context, "currentMonth", "month") != currentMonth) {
            try {
                PreferenceHelper.putIntPref(this.context, "currentMonth", "month", currentMonth);
                storeMonthTimings(currentDay, currentMonth, currentYear, currentTime);
            } catch (Exception e) {
            }
        }
        String columns = "SELECT * FROM timing where day=" + currentDay + " AND month=" + currentMonth;
        this.db = new DatabaseHelper(this.context);
        ArrayList<String> timingsList = this.db.queryColumns(columns);
        if (timingsList.size() > 0) {
            int i = 0;
            while (true) {
                if (i < timingsList.size()) {
                    // Each row is an "h:m" string; a row without a colon throws here, and this
                    // method does not catch it.
                    String t[] = timingsList.get(i).toString().split(":");
                    int hour = Integer.valueOf(t[0].trim());
                    int minute = Integer.valueOf(t[1].trim());
                    long nextAlarmMillis = 0;
                    // afternoon and evening prayers are stored in 12-hour form
                    if (PrayerUtils.prayerNames[i].equals("asar") || PrayerUtils.prayerNames[i].equals("magrib") || PrayerUtils.prayerNames[i].equals("isha")) {
                        // An Asar row of 3:45 becomes 15:45. Stored months run 1 to 12, so the
                        // month is passed minus one.
                        nextAlarmMillis = PrayerUtils.toMillis(currentDay, currentMonth - 1, currentYear, hour + 12, minute, 0);
                    } else {
                        nextAlarmMillis = PrayerUtils.toMillis(currentDay, currentMonth - 1, currentYear, hour, minute, 0);
                        // In Ramadan only Subuh moves, by PrayerUtils.negativeOffsetMillis, and
                        // the decision uses today's Hijri month.
                        if (currentSeason.equals("Ramadan") && PrayerUtils.prayerNames[i].equals("subhu")) {
                            nextAlarmMillis += (long) PrayerUtils.negativeOffsetMillis;
                        }
                    }
                    if (currentTime >= nextAlarmMillis) {
                        PrayerUtils.alarmKey = PrayerUtils.prayerNames[0] + currentDay;
                        // Everything today is past, so the code turns to tomorrow. currentDay may
                        // now run past the month's end, which the empty query result below
                        // detects.
                        if (i == timingsList.size() - 1) {
                            currentDay++;
                            String columns2 = "SELECT * FROM timing where day=" + currentDay + " AND month=" + currentMonth;
                            ArrayList<String> timingsList2 = this.db.queryColumns(columns2);
                            if (timingsList2.size() <= 0) {
                                int nextMonth;
                                int nextYear;
                                // December rolls over to January of the next year. Day 1 is then
                                // read from the JSON, because the table still holds the old month.
                                if (currentMonth == 12) {
                                    nextYear = currentYear + 1;
                                    nextMonth = 1;
                                } else {
                                    nextMonth = currentMonth + 1;
                                    nextYear = currentYear;
                                }
                                try {
                                    // Tomorrow's Hijri month decides the Ramadan shift of that Subuh.
                                    this.season = monthPref;
                                    scheduleNextDayAlarm(1, nextMonth, nextYear, currentTime);
                                } catch (Exception e2) {
                                }
                                // i now equals the list size, so the loop returns on its next
                                // test.
                                i++;
                            } else {
                                String t2[] = timingsList2.get(0).toString().split(":");
                                // Tomorrow's first time gets no 12-hour correction, and its
                                // Ramadan shift follows monthPref.
                                long nextAlarmMillis3 = PrayerUtils.toMillis(currentDay, currentMonth - 1, currentYear, Integer.valueOf(t2[0].trim()), Integer.valueOf(t2[1].trim()), 0);
                                if (monthPref.equals("Ramadan")) {
                                    nextAlarmMillis3 += (long) PrayerUtils.negativeOffsetMillis;
                                }
                                AlarmScheduler.scheduleAlarm(this.context, nextAlarmMillis3, PrayerUtils.prayerNames[0]);
                                return;
                            }
                        } else {
                            i++;
                        }
                    } else {
                        // The first time still ahead wins; for example, Asar on the 15th sets
                        // alarmKey to "asar15".
                        PrayerUtils.alarmKey = PrayerUtils.prayerNames[i] + currentDay;
                        AlarmScheduler.scheduleAlarm(this.context, nextAlarmMillis, PrayerUtils.prayerNames[i]);
                        return;
                    }
                } else {
                    return;
                }
            }
        } else {
            // No rows for today: a fresh record is built and the month is reloaded, and
            // storeMonthTimings then calls back into this method to schedule.
            try {
                this.timingStore = new PrayerTimes();
                PreferenceHelper.putIntPref(this.context, "currentMonth", "month", currentMonth);
                storeMonthTimings(currentDay, currentMonth, currentYear, currentTime);
            } catch (Exception e3) {
            }
        }
    }

    /**
     * The names are used as JSON keys exactly as written, so each must match the resource letter
     * for letter. Any number outside 1 to 12 gives an empty key, whose lookup throws inside the
     * callers' catch blocks.
     */
    private String getMonthName(int currentMonth) {
        if (currentMonth == 1) {
            return "january";
        }
        if (currentMonth == 2) {
            return "febrauary";
        }
        if (currentMonth == 3) {
            return "march";
        }
        if (currentMonth == 4) {
            return "april";
        }
        if (currentMonth == 5) {
            return "may";
        }
        if (currentMonth == 6) {
            return "june";
        }
        if (currentMonth == 7) {
            return "july";
        }
        if (currentMonth == 8) {
            return "august";
        }
        if (currentMonth == 9) {
            return "september";
        }
        if (currentMonth == 10) {
            return "october";
        }
        if (currentMonth == 11) {
            return "november";
        }
        if (currentMonth == 12) {
            return "december";
        }
        return "";
    }

    /**
     * Reads the whole kayaldata resource in 1024-character chunks, then schedules only the Subuh
     * of the given day, shifted when season is Ramadan, and only if it is later than
     * currentTimeMillis. Read errors propagate as IOException; a JSON or number failure schedules
     * nothing.
     */
    private void scheduleNextDayAlarm(int currentDay, int currentMonth, int currentYear, long currentTimeMillis) throws IOException {
        InputStream open = this.context.getResources().openRawResource(R.raw.kayaldata);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(open));
            while (true) {
                int read = reader.read(buffer);
                if (read == -1) {
                    break;
                }
                writer.write(buffer, 0, read);
            }
        } finally {
            // The stream is closed even if reading fails.
            open.close();
        }
        String jsonString = writer.toString();
        try {
            JSONObject monthTimes = new JSONObject(jsonString).getJSONObject(getMonthName(currentMonth));
            monthTimes.length();
            JSONObject fRes = monthTimes.getJSONObject(Integer.toString(currentDay));
            // Each getString throws on a missing key, so a day lacking any of the six keys
            // schedules nothing.
            String fajr = fRes.getString("subuh");
            String dhuhur = fRes.getString("Luhr");
            String asr = fRes.getString("Asr");
            String maghrib = fRes.getString("Maghrib");
            String isha = fRes.getString("Isha");
            fRes.getString("sunrise");
            List<String> times = new ArrayList<>();
            times.add(fajr);
            times.add(dhuhur);
            times.add(asr);
            times.add(maghrib);
            times.add(isha);
            String t[] = times.get(0).toString().split(":");
            long nextAlarmMillis = PrayerUtils.toMillis(currentDay, currentMonth - 1, currentYear, Integer.valueOf(t[0].trim()), Integer.valueOf(t[1].trim()), 0);
            if ("Ramadan".equals(this.season)) {
                nextAlarmMillis += (long) PrayerUtils.negativeOffsetMillis;
            }
            if (currentTimeMillis < nextAlarmMillis) {
                PrayerUtils.alarmKey = PrayerUtils.prayerNames[0] + currentDay;
                AlarmScheduler.scheduleAlarm(this.context, nextAlarmMillis, PrayerUtils.prayerNames[0]);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the timing table with every day of the given month, then schedules through
     * scheduleNextAlarm. Day keys are fetched as "1" up to the key count, so they must have no
     * gaps. A missing day throws after the table was cleared, which leaves only the days inserted
     * so far and skips scheduling.
     */
    private void storeMonthTimings(int currentDay, int currentMonth, int currentYear, long currentTimeMillis) throws IOException {
        InputStream open = this.context.getResources().openRawResource(R.raw.kayaldata);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(open));
            while (true) {
                int read = reader.read(buffer);
                if (read == -1) {
                    break;
                }
                writer.write(buffer, 0, read);
            }
        } finally {
            open.close();
        }
        String jsonString = writer.toString();
        try {
            JSONObject monthTimes = new JSONObject(jsonString).getJSONObject(getMonthName(currentMonth));
            int days = monthTimes.length();
            // The month key is resolved above, so a bad key throws before the old table is
            // cleared.
            this.db.clearTimings();
            PreferenceHelper.putIntPref(this.context, "currentMonth", "month", currentMonth);
            for (int i = 1; i <= days; i++) {
                String index = Integer.toString(i);
                JSONObject fRes = monthTimes.getJSONObject(index);
                String fajr = fRes.getString("subuh");
                String dhuhur = fRes.getString("Luhr");
                String asr = fRes.getString("Asr");
                String maghrib = fRes.getString("Maghrib");
                String isha = fRes.getString("Isha");
                String sunrise = fRes.getString("sunrise");
                String monthStr = Integer.toString(currentMonth);
                String yearStr = Integer.toString(currentYear);
                this.timingStore.setDay(index);
                this.timingStore.setMonth(monthStr);
                this.timingStore.setYear(yearStr);
                this.timingStore.setSubuh(fajr);
                this.timingStore.setSunrise(sunrise);
                this.timingStore.setLuhar(dhuhur);
                this.timingStore.setAsar(asr);
                this.timingStore.setMagrib(maghrib);
                this.timingStore.setIsha(isha);
                this.timingStore.setArea("Kayalpatnam");
                this.timingStore.setAddress("Kayalpatnam,Tuticorin,TamilNadu");
                this.db.insertTiming(this.timingStore);
            }
            // The month preference now matches, so the month check in scheduleNextAlarm passes and
            // no second reload starts.
            scheduleNextAlarm();
        } catch (Exception e) {
        }
    }

    /**
     * Picks the raw sound name from the athaanType setting and the waqth. Under the six known
     * settings sunrise gets "wake", and Subuh gets "fajr" except under Thakbeer and Alert Sound;
     * every other waqth gets the setting's own sound, so Reciter Two with asar gives
     * "ahmed_salih". An unknown setting returns null.
     */
    private String getAthaanSound(String waqth) {
        String sound = PreferenceHelper.getStringPref(this.context, "settings", "athaanType");
        if (sound.equals("Thakbeer")) {
            if (!waqth.equals("sunrise")) {
                return "thakbeer";
            }
            return "wake";
        } else if (sound.equals("Haram Shareef")) {
            if (waqth.equals("subhu")) {
                return "fajr";
            }
            if (!waqth.equals("sunrise")) {
                return "adhan";
            }
            return "wake";
        } else if (sound.equals("Alert Sound")) {
            if (!waqth.equals("sunrise")) {
                return "notification";
            }
            return "wake";
        } else if (sound.equals("Reciter One")) {
            if (waqth.equals("subhu")) {
                return "fajr";
            }
            if (!waqth.equals("sunrise")) {
                return "thawheed";
            }
            return "wake";
        } else if (sound.equals("Reciter Three")) {
            return !waqth.equals("subhu") ? !waqth.equals("sunrise") ? "hasan" : "wake" : "fajr";
        } else if (!sound.equals("Reciter Two")) {
            return null;
        } else {
            return !waqth.equals("subhu") ? !waqth.equals("sunrise") ? "ahmed_salih" : "wake" : "fajr";
        }
    }

    /**
     * type is the raw waqth name: "subhu" is shown as "Subuh", "sunrise" as "Prayer", and the
     * first letter is raised, so "asar" gives "Time for Asar".
     */
    public void showPrayerNotification(String type) {
        System.currentTimeMillis();
        NotificationManager notificationmanager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        String applicationName = this.context.getString(R.string.app_name);
        Intent stopIntent = new Intent();
        stopIntent.putExtra("stop", "media");
        PendingIntent.getBroadcast(this.context, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String athaanType = type.replaceAll("\\bsubhu\\b", "Subuh");
        if (athaanType.equals("sunrise")) {
            athaanType = "Prayer";
        }
        String soundName = getAthaanSound(type);
        // A channel's sound is fixed once the channel exists, so the sound name in the id gives
        // each sound its own channel.
        String CHANNEL_ID = "Prayer_Waqth_Alarm__Name_notificationSound" + soundName;
        Uri soundUri = Uri.parse("android.resource://" + this.context.getPackageName() + "/raw/" + soundName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, applicationName, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setLightColor(Color.GRAY);
            mChannel.enableLights(true);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("Time for " + athaanType.substring(0, 1).toUpperCase() + athaanType.substring(1));
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build();
            // For the same reason, a channel first created during silent mode or a call keeps no
            // sound afterwards.
            if (!PrayerUtils.isSilentMode(this.context) && !PrayerUtils.isInCall(this.context)) {
                mChannel.setSound(soundUri, attributes);
            }
            if (notificationmanager != null) {
                notificationmanager.createNotificationChannel(mChannel);
            }
        }
        // The priority and defaults apply below API 26, where there is no channel.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.context, CHANNEL_ID).setSmallIcon(R.drawable.appicon).setContentTitle(applicationName).setContentText("Time for " + athaanType.substring(0, 1).toUpperCase() + athaanType.substring(1)).setPriority(NotificationCompat.PRIORITY_MAX).setDefaults(NotificationCompat.DEFAULT_LIGHTS).setAutoCancel(true).setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !PrayerUtils.isSilentMode(this.context) && !PrayerUtils.isInCall(this.context)) {
            mBuilder.setSound(soundUri);
        }
        if (notificationmanager != null) {
            // Id 1 is reused, so each prayer notification replaces the previous one.
            notificationmanager.notify(1, mBuilder.build());
        }
    }

    /**
     * Every helper reads the context field, so it is set first. Boot, package-replaced and clock
     * or date broadcasts only reschedule. Any other broadcast is treated as a waqth alarm and also
     * notifies when that waqth's alarmsound preference is on.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        this.calendar.setTime(new Date(System.currentTimeMillis()));
        this.calendar.get(Calendar.DAY_OF_MONTH);
        this.context = ctx;
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)) {
            scheduleNextAlarm();
            return;
        }
        try {
            String waqth = intent.getStringExtra("waqth");
            intent.getStringExtra("alarmTime");
            // Rescheduling runs first, so the waqth that just fired counts as past and the next
            // one is armed.
            scheduleNextAlarm();
            if (PreferenceHelper.getBooleanPref(this.context, "alarmsound", waqth)) {
                showPrayerNotification(waqth);
            }
        } catch (Exception e) {
        }
    }
}
