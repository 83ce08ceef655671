/*
 * Drives a home-screen widget that lists one day's Subuh, sunrise, Luhar, Asar, Maghrib and Isha
 * times from a bundled JSON resource, highlights the next one and shows a countdown to it. A draw
 * runs from onReceive or onUpdate into updateWidget, which reloads the month into the database
 * when the saved month differs, then loadFromDatabase and fillArrays turn the rows into parallel
 * string arrays, computeNextPrayer sets one of seven before/after flags, and updateCountdown turns
 * that flag into nextPrayerText. The views are then filled from index 0 of the arrays, coloured by
 * the same flags, and pushed to the first widget id only. Results pass through instance fields
 * rather than return values, so these steps must keep this order. updateWidget ends by arming a
 * one-second exact alarm back to this receiver, which keeps draws repeating on API 23 and above.
 */
package com.pellania.kayalPrayerTimings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import app.prayer.DatabaseHelper;
import app.prayer.PreferenceHelper;
import app.prayer.PrayerTimes;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Most methods hand their results to the next step through the fields below instead of return
 * values: one step of a draw fills the arrays, flags and texts, and the next step reads them.
 */
public class AppWidget extends AppWidgetProvider {

    /**
     * Index 0 of every timing array is treated as today's row and index 1 as tomorrow's.
     */
    final static int PRAYER_ARRAY_DATE = 0;

    /**
     * Static, so shared by every instance of the provider; updateWidget refreshes them from the
     * clock at the start of each draw, and the resource loader, the countdown and the next-prayer
     * check all build timestamps from them, so they must be set before any of those run.
     */
    static int currentDay;
    static int currentMonth;
    static int currentYear;
    static int tomorrowDay;

    /**
     * Parallel arrays built by fillArrays from the database rows: the same index in each array
     * describes the same day, with 0 as today and 1 as tomorrow. Time strings are split on ':'
     * into hour and minute wherever they are used, and dates hold day, month and year joined by
     * slashes.
     */
    String[] dates;
    String[] subuhTimes;
    String[] sunriseTimes;
    String[] luhtimes;
    String[] asartimes;
    String[] magtimes;
    String[] ishatimes;

    ArrayList<String> tomorrowSubartimes = new ArrayList<>();

    /**
     * Assigned only in onReceive, after super.onReceive has returned; computeTomorrowSubuh opens
     * the raw resource through it.
     */
    Context baseContext;

    /**
     * nextPrayerText holds the countdown sentence built by updateCountdown and shown in
     * w_nxtwaqth. monthType and nextMonthType come from PrayerUtils.getHijriMonthName at the start
     * of updateWidget; only equality with "Ramadan" is ever tested, and it shifts Subuh by
     * PrayerUtils.negativeOffsetMillis.
     */
    String nextPrayerText,monthType;
    String nextMonthType;
    private static final IntentFilter intentFilter;

    /**
     * Recreated for each draw in updateWidget; loadFromResource and loadFromDatabase use it, so
     * neither may run before that assignment.
     */
    DatabaseHelper database;
    String dayDate,monthDate,yearDate,subuhTime,sunriseTime,luharTime,asarTime,magribTime,ishaTime;
    ArrayList<String> labarray = new ArrayList<String>();
    ArrayList<String> subuhList = new ArrayList<String>();
    ArrayList<String> sunriseList = new ArrayList<String>();
    ArrayList<String> luharList = new ArrayList<String>();
    ArrayList<String> asarList = new ArrayList<String>();
    ArrayList<String> magribList = new ArrayList<String>();
    ArrayList<String> ishaList = new ArrayList<String>();
    ArrayList<String> dateArray = new ArrayList<String>();
    String dated;
    StringBuilder stringBuilder;

    /**
     * Where the day stands, set by computeNextPrayer: each of its branches assigns all seven, so
     * after it returns normally exactly one is true. updateCountdown, setTextColors and
     * setHijriDate all branch on them.
     */
    boolean beforeSubuh = false;
    boolean beforeLuhar = false;
    boolean beforeAsar = false;
    boolean beforeMaghrib = false;
    boolean beforeIsha = false;
    boolean afterIsha = false;
    boolean beforeSunrise = false;



    static {
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);

    }

    /**
     * Rows returned by database.queryTimings, replaced on every loadFromDatabase; fillArrays
     * copies them field by field into the string arrays.
     */
    ArrayList<PrayerTimes> timings = new ArrayList<PrayerTimes>();
    /**
     * Redraws the first widget through updateAllWidgets on whatever broadcast it is registered
     * for.
     */
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAllWidgets(context);
        }
    };



    /**
     * A single PrayerTimes object that loadFromResource refills for each day before handing it to
     * insertTiming.
     */
    PrayerTimes ptime;

    /**
     * Arms an alarm that broadcasts to this receiver: on API 23 and above a single exact alarm six
     * seconds ahead that also fires in idle mode, below that a repeating alarm every six seconds
     * starting now. Setting an alarm with an equal PendingIntent replaces the earlier one, so the
     * calls made on enable, on each update and on each handled broadcast do not pile up.
     */
    private void scheduleUpdates(Context context){
        Intent intent = new Intent(context, AppWidget.class);
        intent.setAction(Intent.ACTION_TIME_TICK);
        intent.setAction(Intent.ACTION_TIME_CHANGED);
        intent.setAction(Intent.ACTION_DATE_CHANGED);
        intent.setAction(Intent.ACTION_TIMEZONE_CHANGED);
        intent.setAction(Intent.ACTION_BOOT_COMPLETED);
        intent.setAction(Intent.ACTION_SCREEN_OFF);
        intent.setAction(Intent.ACTION_SCREEN_ON);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 6000L, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 6000L, pendingIntent);
        }
    }

    /**
     * Tapping the widget background opens Salah_timings; request code 0 with FLAG_UPDATE_CURRENT
     * lets every draw reuse the same PendingIntent.
     */
    private RemoteViews setClickIntent(RemoteViews views, Context context) {
        views.setOnClickPendingIntent(R.id.w_bgLayout, PendingIntent.getActivity(context,0,new Intent((context), Salah_timings.class),PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }

    /**
     * The Hijri date is asked for the next day from Maghrib onward: beforeIsha holds between
     * Maghrib and Isha and afterIsha after Isha, while before Maghrib today's Hijri date is shown.
     * Relies on the flags from computeNextPrayer, which updateWidget runs earlier.
     */
    private void setHijriDate(RemoteViews views, Context context) {
        boolean isnextDayOfHijri = (beforeIsha || afterIsha);
        System.out.println("nextDayHijri===="+isnextDayOfHijri);
        String hijri_date = PrayerUtils.getHijriDateText(context, isnextDayOfHijri);
        views.setTextViewText(R.id.w_hijri, hijri_date);
    }

    /**
     * Maps a 1-based month number to the lower-case key of that month in the raw JSON resource;
     * each spelling must stay identical to the resource's keys, or getJSONObject throws and the
     * caller's catch block takes over. A number outside 1 to 12 matches no case.
     */
    private String monthName(int monthNum){
        String monthNM = "";

        switch(monthNum){
            case 1: monthNM = "january"; break;
            case 2: monthNM = "febrauary"; break;
            case 3: monthNM = "march"; break;
            case 4: monthNM = "april"; break;
            case 5: monthNM = "may"; break;
            case 6: monthNM = "june"; break;
            case 7: monthNM = "july"; break;
            case 8: monthNM = "august"; break;
            case 9: monthNM = "september"; break;
            case 10: monthNM = "october"; break;
            case 11: monthNM = "november"; break;
            case 12: monthNM = "december"; break;
        }

        return monthNM;

    }

    /**
     * Reads the whole raw resource into a string in 1024-char chunks, parses it and returns the
     * epoch millis of Subuh on the given day, taking a 1-based month and passing month - 1 to
     * toMillis. Example: day 1, month 3, subuh "5:02" gives toMillis(1, 2, year, 5, 2, 0). An
     * IOException while reading propagates to the caller, while any failure in the JSON step
     * returns 0.
     */
    private long computeTomorrowSubuh(int day, int month, int year) throws IOException {
        final Resources res = baseContext.getResources();
        final InputStream in_s = res.openRawResource(R.raw.kayaldata);
        final Writer writer = new StringWriter();
        final char[] buffer = new char[1024];
        int subhours = 0;
        int submins = 0;

        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(in_s));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        }
        finally {
            // Closes the resource stream whether or not the copy loop throws.
            in_s.close();
        }

        final String jsonString = writer.toString();

        try {
            final JSONObject json = new JSONObject(jsonString);
            final JSONObject singleTime = json.getJSONObject(monthName(month));
            singleTime.length();
            String day_loc = Integer.toString(day);
            // Day keys are the plain decimal day number, so day 1 is looked up as "1".
            final JSONObject dayloc = singleTime.getJSONObject(day_loc);
            // The subuh, Luhr, Asr, Maghrib, Isha and sunrise keys must all exist for the day,
            // since each getString throws otherwise, and that exception returns 0 before
            // subuhTimes is touched.
            String subu = dayloc.getString("subuh");
            String luhr = dayloc.getString("Luhr");
            String asar = dayloc.getString("Asr");
            String magrib = dayloc.getString("Maghrib");
            String isha = dayloc.getString("Isha");
            dayloc.getString("sunrise");

            ArrayList<String> list = new ArrayList<>();
            list.add(subu);
            list.add(luhr);
            list.add(asar);
            list.add(magrib);
            list.add(isha);
            // Index 0 of this local list is Subuh, so PRAYER_ARRAY_DATE selects the Subuh string
            // here rather than a day row.
            String tomsubdays =  list.get(PRAYER_ARRAY_DATE).toString();
            String[] itemsd =tomsubdays.split(":");
            // This overwrites today's Subuh slot with the Subuh of the given day.
            // updateCountdown's month-end branch reads it back from subuhTimes[0] and builds the
            // countdown from it. updateWidget also displays it as the Subuh time.
            subuhTimes[PRAYER_ARRAY_DATE]=tomsubdays;

            // trim allows spaces around the hour and minute. A string with no colon makes
            // itemsd[1] throw, which the catch turns into 0 after subuhTimes[0] has already been
            // replaced.
            subhours = Integer.valueOf(itemsd[0].trim());
            submins = Integer.valueOf(itemsd[1].trim());
            return PrayerUtils.toMillis(day, month-1, year, subhours, submins, 0);

        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Rebuilds the database's timing table from the raw resource for month currentMonth of year
     * currentYear. The same ptime object is refilled for every day before insertTiming.
     */
    private void loadFromResource(Context context, boolean replace) throws IOException {
        // Parses the resource the same way computeTomorrowSubuh does, but keeps every day of the
        // month instead of one Subuh value.
        ptime = new PrayerTimes();
        final Resources res = context.getResources();
        final InputStream in_s = res.openRawResource(R.raw.kayaldata);
        final Writer writer = new StringWriter();
        final char[] buffer = new char[1024];

        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(in_s));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        }
        finally {
            in_s.close();
        }

        final String jsonString = writer.toString();

        try {
            final JSONObject json = new JSONObject(jsonString);

            // currentMonth and currentYear must already hold today's date, which updateWidget sets
            // before it calls this.
            String mn = monthName(currentMonth);
            final JSONObject singleTime = json.getJSONObject(mn);
            System.out.println("todaysmonth== " + mn);

            // size counts the month's day keys, and the loop assumes they run exactly from "1" to
            // size; a gap makes getJSONObject throw and the catch ends the loop with only the days
            // before the gap inserted.
            int size = singleTime.length();
            // Cleared only after the month object was found, so a failed month lookup leaves the
            // old rows in place; otherwise the table afterwards holds just the month being loaded.
            database.clearTimings();
            for (int i = 1; i <= size; i++) {
                String day_loc = Integer.toString(i);

                final JSONObject dayloc = singleTime.getJSONObject(day_loc);
                String subu = dayloc.getString("subuh");
                String luhr = dayloc.getString("Luhr");
                String asar = dayloc.getString("Asr");
                String magrib = dayloc.getString("Maghrib");
                String isha = dayloc.getString("Isha");
                String sunrise = dayloc.getString("sunrise");

                // Month and year are stored as unpadded decimal strings, which fillArrays later
                // joins back into the date strings.
                String monthStr = Integer.toString(currentMonth);
                String yearStr = Integer.toString(currentYear);

                ptime.setDay(day_loc);
                ptime.setMonth(monthStr);
                ptime.setYear(yearStr);
                ptime.setSubuh(subu);
                ptime.setSunrise(sunrise);
                ptime.setLuhar(luhr);
                ptime.setAsar(asar);
                ptime.setMagrib(magrib);
                ptime.setIsha(isha);
                ptime.setArea("kayalpatnam");
                ptime.setAddress("Kayalpatnam,Tuticorin,TamilNadu");
                database.insertTiming(ptime);
            }
        } catch (Exception e) {
            //do nothing
        }

    }
    //days countDowntimer
    private void updateCountdown() {
        // Turns the flag set by computeNextPrayer into a sentence counting down to that event and
        // stores it in nextPrayerText. Each branch builds the target's epoch millis for today from
        // index 0 of the matching array, subtracts now, and splits the difference into whole hours
        // and leftover minutes. With no flag set it returns without touching nextPrayerText.
        String timeText;
        Calendar today = Calendar.getInstance();
        int hour = today.get(Calendar.HOUR_OF_DAY );
        int minute = today.get(Calendar.MINUTE);
        long left;
        int hours = 0 ;
        int minus = 0;
        String unit;
        // Both now and every target use seconds 0, so each difference is a whole number of
        // minutes.
        long now = PrayerUtils.toMillis(currentDay, currentMonth - 1, currentYear, hour, minute, 0);
        if (beforeSubuh) {
            String[] items = subuhTimes[PRAYER_ARRAY_DATE].split(":");
            long target=PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, Integer.parseInt(items[0]), Integer.parseInt(items[1]), 0);
            // The same Ramadan shift that computeNextPrayer applied to Subuh is added here, so
            // both methods agree on when Subuh falls.
            if (monthType.equals("Ramadan")){
                target += PrayerUtils.negativeOffsetMillis;
            }
            left = target - now;
            today.setTimeInMillis(left);
            // Worked example: 9,300,000 ms left gives 2 hours, leaving 2,100,000 ms, which is 35
            // minutes, so the text reads "2 hours 35 minutes to Subhu". Exactly one minute takes
            // the singular "minute".
            hours = (int) (left / (60 * 60 * 1000));
            left -= hours * (60 * 60 * 1000);
            minus = (int) (left / (60 * 1000) % 60);
            unit = minus == 1 ? " minute":" minutes";
            if (hours == 0) {
                // left is zero here only if the clock reached the target minute between
                // computeNextPrayer's clock reading and this one, since that method chose a target
                // strictly later than its own reading.
                timeText = minus == 0 ? "Time for Subhu" : (Math.abs(minus)+ unit +" to Subhu");
            } else if (hours == 1) {
                timeText = hours + " hour " + (Math.abs(minus)+ unit +" to Subhu");
            } else {
                timeText = hours + " hours " + (Math.abs(minus)+ unit +" to Subhu");
            }
        } else if (beforeSunrise) {
            // Sunrise gets no Ramadan shift and its hour is used as stored.
            String[] items = sunriseTimes[PRAYER_ARRAY_DATE].split(":");
            long target=PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, Integer.parseInt(items[0]), Integer.parseInt(items[1]), 0);
            left = target - now;
            today.setTimeInMillis(left);
            hours = (int) (left / (60 * 60 * 1000));
            left -= hours * (60 * 60 * 1000);
            minus = (int) (left / (60 * 1000) % 60);
            unit = minus == 1 ? " minute":" minutes";
            if (hours == 0) {
                timeText = minus == 0 ? "Time for Sunrise" : (Math.abs(minus)+ unit +" to Sunrise");
            } else if (hours == 1) {
                timeText = hours + " hour " + (Math.abs(minus)+ unit +" to SunRise");
            } else {
                timeText = hours + " hours " + (Math.abs(minus)+ unit +" to SunRise");
            }
        } else if (beforeLuhar) {
            // Luhar's hour is used as stored, with no 12 added, unlike Asar, Maghrib and Isha
            // below.
            String[] items = luhtimes[PRAYER_ARRAY_DATE].split(":");
            left=PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, Integer.parseInt(items[0]), Integer.parseInt(items[1]), 0);
            left = left - now;
            today.setTimeInMillis(left);
            hours = (int) (left / (60 * 60 * 1000));
            left -= hours * (60 * 60 * 1000);
            minus = (int) (left / (60 * 1000) % 60);
            unit = minus == 1 ? " minute":" minutes";
            if (hours == 0) {
                timeText = minus == 0 ? "Time for Luhar" : (Math.abs(minus)+ unit +" to Luhar");
            } else if (hours == 1) {
                timeText = hours + " hour " + (Math.abs(minus)+ unit +" to Luhar");
            } else {
                timeText = hours + " hours " + (Math.abs(minus)+ unit +" to Luhar");
            }
        } else if (beforeAsar) {
            String[] items = asartimes[PRAYER_ARRAY_DATE].split(":");
            // Asar, Maghrib and Isha hours get 12 added, so their stored hours are read as
            // afternoon or evening values: "3:45" becomes 15:45. computeNextPrayer adds the same
            // 12, so the two methods must change together.
            left=PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, Integer.parseInt(items[0])+12, Integer.parseInt(items[1]), 0);
            left = left - now;
            today.setTimeInMillis(left);
            hours = (int) (left / (60 * 60 * 1000));
            left -= hours * (60 * 60 * 1000);
            minus = (int) (left / (60 * 1000) % 60);
            unit = minus == 1 ? " minute":" minutes";
            if (hours == 0) {
                timeText = minus == 0 ? "Time for Asar" : (Math.abs(minus)+ unit +" to Asar");
            } else if (hours == 1) {
                timeText = hours + " hour " + (Math.abs(minus)+ unit +" to Asar");
            } else {
                timeText = hours + " hours " + (Math.abs(minus)+ unit +" to Asar");
            }
        } else if (beforeMaghrib) {
            String[] items = magtimes[PRAYER_ARRAY_DATE].split(":");
            left=PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, Integer.parseInt(items[0])+12, Integer.parseInt(items[1]), 0);
            left = left - now;
            today.setTimeInMillis(left);
            hours = (int) (left / (60 * 60 * 1000));
            left -= hours * (60 * 60 * 1000);
            minus = (int) (left / (60 * 1000) % 60);
            unit = minus == 1 ? " minute":" minutes";
            if (hours == 0) {
                timeText = minus == 0 ? "Time for Maghrib" : (Math.abs(minus)+ unit +" to Maghrib");
            } else if (hours == 1) {
                timeText = hours + " hour " + (Math.abs(minus)+ unit +" to Maghrib");
            } else {
                timeText = hours + " hours " + (Math.abs(minus)+ unit +" to Maghrib");
            }
        } else if (beforeIsha) {
            String[] items = ishatimes[PRAYER_ARRAY_DATE].split(":");
            left=PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, Integer.parseInt(items[0])+12, Integer.parseInt(items[1]), 0);
            left = left - now;
            today.setTimeInMillis(left);
            hours = (int) (left / (60 * 60 * 1000));
            left -= hours * (60 * 60 * 1000);
            minus = (int) (left / (60 * 1000) % 60);
            unit = minus == 1 ? " minute":" minutes";
            if (hours == 0) {
                timeText = (minus == 0 ? "Time for Isha" : (Math.abs(minus)+ unit +" to Isha"));
            } else if (hours == 1) {
                timeText = hours + " hour " + (Math.abs(minus)+ unit +" to Isha");
            } else {
                timeText = hours + " hours " + (Math.abs(minus)+ unit +" to Isha");
            }
        } else if (afterIsha) {
            try {
                // After Isha the target is tomorrow's Subuh: index 1 of subuhTimes and dates, with
                // the date split back into day, month and year in the order fillArrays joined
                // them.
                String[] items = subuhTimes[1].split(":");
                String[] todaysArr = dates[1].split("/");
                // The month stored in the date string is 1-based, hence the minus 1 for toMillis.
                left = PrayerUtils.toMillis(Integer.parseInt(todaysArr[0]), Integer.parseInt(todaysArr[1])-1, Integer.parseInt(todaysArr[2]), Integer.parseInt(items[0]), Integer.parseInt(items[1]), 0);
                if (monthType.equals("Ramadan")){
                    left += PrayerUtils.negativeOffsetMillis;
                }
                left= left - now;
                today.setTimeInMillis(left);
                hours = (int) (left / (60 * 60 * 1000));
                left -= hours * (60 * 60 * 1000);
                minus = (int) (left / (60 * 1000) % 60);
                unit = minus == 1 ? " minute":" minutes";
                if (hours == 0) {
                    timeText = (Math.abs(minus)+ unit +" to Subhu");
                } else if (hours == 1) {
                    timeText = hours + " hour " + (Math.abs(minus)+ unit +" to Subhu");
                } else {
                    timeText = hours + " hours " + (Math.abs(minus)+ unit +" to Subhu");
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // today is the last day of the month: count down to the first day of next month
                String[] items = subuhTimes[PRAYER_ARRAY_DATE].split(":");
                // The day comes from today's row and moves to day 1 of the following month. Worked
                // example: today's row in month 12 of year Y gives month 1 of year Y + 1, while
                // any other month m gives m + 1 in the same year.
                String[] todaysArr = dates[PRAYER_ARRAY_DATE].split("/");
                int month;
                int year;
                if (Integer.parseInt(todaysArr[1]) == 12){
                    month = 1;
                    year = Integer.parseInt(todaysArr[2])+1;
                }
                else {
                    month = Integer.parseInt(todaysArr[1])+1;
                    year = Integer.parseInt(todaysArr[2]);
                }
                left = PrayerUtils.toMillis(1, month-1, year, Integer.parseInt(items[0]), Integer.parseInt(items[1]), 0);
                if (monthType.equals("Ramadan")){
                    left += PrayerUtils.negativeOffsetMillis;
                }
                left= left - now;
                today.setTimeInMillis(left);
                hours = (int) (left / (60 * 60 * 1000));
                left -= hours * (60 * 60 * 1000);
                minus = (int) (left / (60 * 1000) % 60);
                unit = minus == 1 ? " minute":" minutes";
                if (hours == 0) {
                    timeText = (Math.abs(minus)+ unit +" to Subhu");
                } else {
                    timeText = hours + " hours " + (Math.abs(minus)+ unit +" to Subhu");
                }
            }
        } else {
            return;
        }
        nextPrayerText = timeText;
    }


    /**
     * Draws the upcoming event's pair of views (w_h_ holds its time, w_n_ is its partner) in black
     * and the other five pairs in green #29b25f. Subuh is highlighted both before Subuh and after
     * Isha, because after Isha the next Subuh is tomorrow's. With no flag set the colours stay as
     * they were.
     */
    private void setTextColors(RemoteViews views)
    {
        if (beforeSubuh || afterIsha) {
            views.setTextColor(R.id.w_n_subuh, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_h_subuh, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_n_luhar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_luhar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_asar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_asar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_magrib, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_magrib, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_sunrise, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_sunrise, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_isha, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_isha, Color.parseColor("#29b25f"));
        } else if (beforeSunrise) {
            views.setTextColor(R.id.w_n_sunrise, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_h_sunrise, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_n_luhar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_luhar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_subuh, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_subuh, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_asar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_asar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_magrib, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_magrib, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_isha, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_isha, Color.parseColor("#29b25f"));
        } else if (beforeLuhar) {
            views.setTextColor(R.id.w_n_luhar, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_h_luhar, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_n_subuh, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_subuh, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_asar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_asar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_magrib, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_magrib, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_isha, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_isha, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_sunrise, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_sunrise, Color.parseColor("#29b25f"));
        } else if (beforeAsar) {
            views.setTextColor(R.id.w_n_asar, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_h_asar, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_n_subuh, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_subuh, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_luhar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_luhar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_magrib, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_magrib, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_isha, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_isha, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_sunrise, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_sunrise, Color.parseColor("#29b25f"));
        } else if (beforeMaghrib) {
            views.setTextColor(R.id.w_n_magrib, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_h_magrib, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_n_subuh, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_subuh, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_luhar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_luhar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_asar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_asar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_isha, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_isha, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_sunrise, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_sunrise, Color.parseColor("#29b25f"));
        } else if (beforeIsha) {
            views.setTextColor(R.id.w_n_isha, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_h_isha, Color.parseColor("#000000"));
            views.setTextColor(R.id.w_n_subuh, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_subuh, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_luhar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_luhar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_asar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_asar, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_magrib, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_magrib, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_n_sunrise, Color.parseColor("#29b25f"));
            views.setTextColor(R.id.w_h_sunrise, Color.parseColor("#29b25f"));
        } else {
            return;
        }
    }


    /**
     * Shows a speaker-on or speaker-off icon for each of the five prayers from boolean preferences
     * in the "alarmsound" group, keyed subhu, luhar, asar, magrib and isha; sunrise has no icon.
     * The icon only mirrors the stored preference and never changes it.
     */
    private void setSoundIcons(Context context, RemoteViews views) {

        boolean subuhsound;
        boolean luhrsound;
        boolean asarsound;
        boolean magribsound;
        boolean ishasound;

        subuhsound = PreferenceHelper.getBooleanPref(context, "alarmsound", "subhu");
        luhrsound = PreferenceHelper.getBooleanPref(context, "alarmsound", "luhar");
        asarsound = PreferenceHelper.getBooleanPref(context, "alarmsound", "asar");
        magribsound = PreferenceHelper.getBooleanPref(context, "alarmsound", "magrib");
        ishasound = PreferenceHelper.getBooleanPref(context, "alarmsound", "isha");

        if(subuhsound){
            views.setImageViewResource(R.id.w_cn_subuh, R.drawable.widspeaker_on);
        }else{
            views.setImageViewResource(R.id.w_cn_subuh, R.drawable.widspeaker_off);
        }
        if(luhrsound){
            views.setImageViewResource(R.id.w_cn_luhar, R.drawable.widspeaker_on);
        }else{
            views.setImageViewResource(R.id.w_cn_luhar, R.drawable.widspeaker_off);
        }
        if(asarsound){
            views.setImageViewResource(R.id.w_cn_asar, R.drawable.widspeaker_on);
        }else{
            views.setImageViewResource(R.id.w_cn_asar, R.drawable.widspeaker_off);
        }
        if(magribsound){
            views.setImageViewResource(R.id.w_cn_magrib, R.drawable.widspeaker_on);
        }else{
            views.setImageViewResource(R.id.w_cn_magrib, R.drawable.widspeaker_off);
        }
        if(ishasound){
            views.setImageViewResource(R.id.w_cn_isha, R.drawable.widspeaker_on);
        }else{
            views.setImageViewResource(R.id.w_cn_isha, R.drawable.widspeaker_off);
        }
    }

    /**
     * On API 26 and above the service is started with startForegroundService, as a widget
     * broadcast finds the app in the background. Below that plain startService is used.
     */
    private void startUpdateService(Context context) {
        Intent intent = new Intent(context, updateWidgetService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            }
        } else {
            context.startService(intent);
        }
    }


//to  get arrray values
    private void fillArrays(boolean showtomorrow) {
        // One instance may draw more than once (an update broadcast, the service's ticks), so the
        // lists start afresh each time.
        for (ArrayList<String> list : Arrays.asList(subuhList, sunriseList, luharList, asarList, magribList, ishaList, dateArray)) {
            list.clear();
        }
        // Copies each row into the per-field lists in row order, so index i of every array
        // describes the same day, with values kept as the strings the database returned.
        // stringBuilder is created in loadFromDatabase, which must run before this.
        for (int i=0; i<timings.size(); i++) {
            dayDate = timings.get(i).getDay();
            monthDate = timings.get(i).getMonth();
            yearDate = timings.get(i).getYear();
            subuhTime = timings.get(i).getSubuh();
            sunriseTime = timings.get(i).getSunrise();
            luharTime = timings.get(i).getLuhar();
            asarTime = timings.get(i).getAsar();
            magribTime = timings.get(i).getMagrib();
            ishaTime = timings.get(i).getIsha();

            // Builds day/month/year, the form updateCountdown splits on "/" with day at 0, month
            // at 1 and year at 2.
            stringBuilder.append(dayDate);
            stringBuilder.append ("/");
            stringBuilder.append (monthDate);
            stringBuilder.append ("/");
            stringBuilder.append (yearDate);
            dated = stringBuilder.toString();
            // Reset so the next row's date does not append to this one.
            stringBuilder.setLength(0);
            subuhList.add(subuhTime);
            sunriseList.add(sunriseTime);
            luharList.add(luharTime);
            asarList.add(asarTime);
            magribList.add(magribTime);
            ishaList.add(ishaTime);
            dateArray.add(dated);
        }

        // The arrays are sized to the row count; with no rows every array is empty, and the
        // index-0 reads in computeNextPrayer then throw.
        dates = dateArray.toArray(new String[dateArray.size()]);
        subuhTimes = subuhList.toArray(new String[subuhList.size()]);
        sunriseTimes = sunriseList.toArray(new String[sunriseList.size()]);
        luhtimes = luharList.toArray(new String[luharList.size()]);
        asartimes = asarList.toArray(new String[asarList.size()]);
        magtimes = magribList.toArray(new String[magribList.size()]);
        ishatimes = ishaList.toArray(new String[ishaList.size()]);

    }

//to  update widget

    private void updateAllWidgets(Context context) {
        // Redraws only the first widget instance found for this provider, and does nothing when
        // none is placed.
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        ComponentName appWidget = new ComponentName(context.getPackageName(), AppWidget.class.getName());
        int[] appWidgetIds = gm.getAppWidgetIds(appWidget);
        if (appWidgetIds.length > 0) {
            updateWidget(context, gm, appWidgetIds[0]);
        }
    }

//to  load database

    public void loadFromDatabase(Context context) {
        // Creates the StringBuilder that fillArrays needs, then queries the timing table, passing
        // currentDay. When no row comes back, the month is reloaded from the resource and queried
        // once more; a failure during that reload is swallowed and leaves the arrays from any
        // earlier fill unchanged.
        stringBuilder = new StringBuilder();
        final String query = "SELECT * FROM timing";
        timings = database.queryTimings(query,currentDay);

        System.out.println("ARRAYLIST SIZE Widget::" + timings.size()+"."+currentDay);
        if(timings.size() >0){
            fillArrays(false);
        }else{
            try {
                loadFromResource(context,true);
                timings = database.queryTimings(query,currentDay);
                fillArrays(false);
            }catch (Exception e){

            }

        }

    }



    /**
     * Decides which event comes next by comparing now with today's times in this order: Subuh,
     * sunrise, Luhar, Asar, Maghrib, Isha. The first time later than now sets its flag, and when
     * all are past afterIsha is set. Example: at 14:00 with Luhar "12:20" and Asar "3:40", Luhar
     * has passed and Asar becomes 15:40, so beforeAsar is set.
     */
    public void computeNextPrayer() {
        Calendar today = Calendar.getInstance();
        int hour = today.get(Calendar.HOUR_OF_DAY );
        int minute = today.get(Calendar.MINUTE);
        // Seconds are dropped, so an event counts as passed from the start of its own minute,
        // because the tests below use a strict less-than.
        long now = PrayerUtils.toMillis(currentDay, currentMonth - 1, currentYear, hour, minute, 0);
        Long subuhMillis=0L;
        Long luharMillis=0L;
        Long asarMillis=0L;
        Long magribMillis=0L;
        Long ishaMillis=0L;
        Long sunriseMillis= 0L;


        String[] items = subuhTimes[PRAYER_ARRAY_DATE].split(":");
        int subuhHour = Integer.valueOf(items[0].trim());
        int subuhMins = Integer.valueOf(items[1].trim());
        subuhMillis = PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, subuhHour, subuhMins, 0);
        // During Ramadan the Subuh cutoff is shifted by PrayerUtils.negativeOffsetMillis before
        // comparing, the same shift updateCountdown adds to its target.
        if (monthType.equals("Ramadan")){
            subuhMillis = subuhMillis + PrayerUtils.negativeOffsetMillis;
        }
        if (now < subuhMillis) {
            today.setTimeInMillis(subuhMillis);
            beforeSubuh = true;
            beforeLuhar = false;
            beforeAsar = false;
            beforeMaghrib = false;
            beforeIsha = false;
            afterIsha = false;
            beforeSunrise = false;
        }
        else {
            String[] items011 = sunriseTimes[PRAYER_ARRAY_DATE].split(":");
            int sunriseHour =Integer.valueOf(items011[0].trim());
            int sunriseMins =Integer.valueOf(items011[1].trim());
            sunriseMillis = PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, sunriseHour, sunriseMins, 0);
            if (now < sunriseMillis) {
                beforeSunrise = true;
                beforeSubuh = false;
                beforeLuhar = false;
                beforeAsar = false;
                beforeMaghrib = false;
                beforeIsha = false;
                afterIsha = false;
            } else {
                String[] items0 = luhtimes[PRAYER_ARRAY_DATE].split(":");
                int luharHour = Integer.valueOf(items0[0].trim());
                int luharMins = Integer.valueOf(items0[1].trim());
                luharMillis = PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, luharHour, luharMins, 0);
                if (now < luharMillis) {
                    beforeLuhar = true;
                    beforeSubuh = false;
                    beforeAsar = false;
                    beforeSunrise = false;
                    beforeMaghrib = false;
                    beforeIsha = false;
                    afterIsha = false;

                } else {
                    String[] items1 = asartimes[PRAYER_ARRAY_DATE].split(":");
                    int asarHour = Integer.valueOf(items1[0].trim());
                    int asarMins = Integer.valueOf(items1[1].trim());
                    asarMillis = PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, asarHour+12, asarMins, 0);
                    if (now < asarMillis) {
                        beforeAsar = true;
                        beforeSubuh = false;
                        beforeLuhar = false;
                        beforeSunrise = false;
                        beforeMaghrib = false;
                        beforeIsha = false;
                        afterIsha = false;
                    } else {
                        String[] items2 = magtimes[PRAYER_ARRAY_DATE].split(":");
                        int magribHour = Integer.valueOf(items2[0].trim());
                        int magribMins = Integer.valueOf(items2[1].trim());
                        magribMillis = PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, magribHour+12, magribMins, 0);
                        if (now < magribMillis) {
                            beforeMaghrib = true;
                            beforeSubuh = false;
                            beforeLuhar = false;
                            beforeSunrise = false;
                            beforeAsar = false;
                            beforeIsha = false;
                            afterIsha = false;
                        } else {

                            String[] items3 = ishatimes[PRAYER_ARRAY_DATE].split(":");
                            int ishaHour = Integer.valueOf(items3[0].trim());
                            int ishaMins = Integer.valueOf(items3[1].trim());
                            ishaMillis = PrayerUtils.toMillis(currentDay, currentMonth-1, currentYear, ishaHour+12, ishaMins, 0);
                            if (now < ishaMillis) {
                                beforeIsha = true;
                                beforeSubuh = false;
                                beforeLuhar = false;
                                beforeMaghrib = false;
                                beforeAsar = false;
                                beforeSunrise = false;
                                afterIsha = false;
                            } else {
                                // The value read is never used; the access only tests whether a
                                // row for tomorrow exists.
                                try {
                                    // fails when today is the last entry of the month
                                    String tomorrowSubuh = subuhTimes[PRAYER_ARRAY_DATE + 1];
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    try {
                                        // get the subuh time of next month only if its the last item of the array
                                        int nextmonthvalue;
                                        int yearvalue;
                                        if (currentMonth == 12){
                                            nextmonthvalue = 1;
                                            yearvalue = currentYear +1;
                                        }
                                        else {
                                            nextmonthvalue = currentMonth +1;
                                            yearvalue = currentYear;
                                        }
                                        // computeTomorrowSubuh writes next month's day-1 Subuh
                                        // into subuhTimes[0], which updateCountdown later uses. It
                                        // reads resources through baseContext, so onReceive must
                                        // have set that field first.
                                        long tomsubuh = computeTomorrowSubuh(1,nextmonthvalue,yearvalue);
                                        if (nextMonthType.equals("Ramadan")) {
                                            tomsubuh += PrayerUtils.negativeOffsetMillis;
                                        }
                                    }catch (Exception ex){
                                    }
                                }
                                // afterIsha is set whether or not tomorrow's row or next month's
                                // Subuh was found.
                                afterIsha = true;
                                beforeSubuh = false;
                                beforeLuhar = false;
                                beforeAsar = false;
                                beforeMaghrib = false;
                                beforeIsha = false;
                                beforeSunrise = false;
                            }

                        }

                    }

                }
            }

        }

    }


    /**
     * Performs one full draw for the given widget id. It first sets the Hijri month names, the
     * database and the clock fields that later steps read, and reloads the month from the resource
     * when the saved month differs from the current one. It then runs loadFromDatabase,
     * computeNextPrayer and updateCountdown in that order before it builds the views.
     */
    void updateWidget(Context context, AppWidgetManager gm, int appWidgetId) {
        monthType = PrayerUtils.getHijriMonthName(context, false);
        nextMonthType = PrayerUtils.getHijriMonthName(context, true);
        database = new DatabaseHelper(context);
        beforeSubuh = false;
        beforeLuhar = false;
        beforeAsar = false;
        beforeMaghrib = false;
        beforeIsha = false;
        afterIsha = false;

        // java.sql.Date is a java.util.Date subclass, so the calendar accepts it; only the current
        // instant it carries is used.
        Date date = new Date(System.currentTimeMillis());
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);
        // The month is kept 1-based (Calendar.MONTH + 1), so every toMillis call passes
        // currentMonth - 1.
        currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        currentYear = mCalendar.get(Calendar.YEAR);
        currentMonth = mCalendar.get(Calendar.MONTH) + 1;
        int max = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        // Converts to a 12-hour display: 13 to 23 become 1 to 11, 0 becomes 12, and 1 to 12 stay
        // as they are, with the AM or PM text taken from the AM_PM field.
        if (hour > 12) {
            hour -= 12;
        } else if (hour == 0) {
            hour += 12;
        }
        int mins = mCalendar.get(Calendar.MINUTE);
        int amPm = mCalendar.get(Calendar.AM_PM);
        String day = PrayerUtils.dayName(currentYear, currentMonth, currentDay) + ", " + Integer.toString(currentDay)
                + " " + PrayerUtils.monthName(currentMonth) + " " + Integer.toString(currentYear);
        String time = String.format("%02d:%02d", hour, mins) + " " + PrayerUtils.amPm(amPm);

        // Moves the calendar a day ahead only to read tomorrowDay, after the date fields above
        // have been read.
        mCalendar.setTimeInMillis(System.currentTimeMillis() + (24 * 60 * 60 * 1000));
        tomorrowDay= mCalendar.get(Calendar.DAY_OF_MONTH);

        // The month last loaded is kept in preferences, and a new month reloads the timing table
        // before the query below. The preference is written before the load, so this check does
        // not retry a failed load; loadFromDatabase still reloads when the table comes back empty.
        final int storedMonth = PreferenceHelper.getIntPref(context, "currentMonth", "month");
        System.out.println("Monhval=="+storedMonth+ " ,Current  "+currentMonth);

        if (storedMonth!=currentMonth){
            try {
                PreferenceHelper.putIntPref(context, "currentMonth", "month", currentMonth);
                loadFromResource(context,true);
            }catch (Exception e){

            }
        }

        loadFromDatabase(context);
        computeNextPrayer();
        updateCountdown();

        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.sample);


        // This runs after computeNextPrayer and updateCountdown, which read the unshifted
        // subuhTimes[0] and add the Ramadan offset themselves. Rewriting it only here keeps the
        // offset from being applied twice.
        if (monthType.equals("Ramadan")){
            String[] items21 = subuhTimes[PRAYER_ARRAY_DATE].split(":");
            mCalendar.set(currentYear, currentMonth-1, currentDay, Integer.valueOf(items21[0]),
                    Integer.valueOf(items21[1]), 0);
            mCalendar.setTimeInMillis(mCalendar.getTimeInMillis() + PrayerUtils.negativeOffsetMillis);
            // Calendar.HOUR is the 12-hour field (0 to 11), so the rewritten text has an unpadded
            // hour and minutes padded to two digits.
            int subuhHour = mCalendar.get(Calendar.HOUR);
            int subuhMins = mCalendar.get(Calendar.MINUTE);
            subuhTimes[PRAYER_ARRAY_DATE] = subuhHour + ":" + String.format("%02d", subuhMins);
        }

        updateViews.setTextViewText(R.id.w_date, day);
        updateViews.setTextViewText(R.id.w_h_subuh, subuhTimes[PRAYER_ARRAY_DATE]);
        updateViews.setTextViewText(R.id.w_h_luhar, luhtimes[PRAYER_ARRAY_DATE]);
        updateViews.setTextViewText(R.id.w_h_asar, asartimes[PRAYER_ARRAY_DATE]);
        updateViews.setTextViewText(R.id.w_h_magrib, magtimes[PRAYER_ARRAY_DATE]);
        updateViews.setTextViewText(R.id.w_h_isha, ishatimes[PRAYER_ARRAY_DATE]);
        updateViews.setTextViewText(R.id.w_h_sunrise, sunriseTimes[PRAYER_ARRAY_DATE]);
        updateViews.setTextViewText(R.id.w_nxtwaqth, nextPrayerText);

        // These helpers read the flags that computeNextPrayer set, so they must stay after it.
        setSoundIcons(context, updateViews);
        setTextColors(updateViews);
        setHijriDate(updateViews, context);
        updateViews = setClickIntent(updateViews, context);
        gm.updateAppWidget(appWidgetId, updateViews);
        // Schedules this receiver again one second ahead with an intent that has no action, which
        // onReceive treats as an update request; each draw re-arms it, so on API 23 and above the
        // widget redraws about every second. The missing action makes this a different
        // PendingIntent from the one in scheduleUpdates, so both alarms stay armed, and below API
        // 23 only the repeating alarm drives redraws.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AppWidget.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
        }

    }


    /**
     * The framework calls this when the last instance of this widget is removed; it stops the
     * update service if that service is running.
     */
    @Override
    public void onDisabled(Context context) {
        if (PrayerUtils.isServiceRunning(updateWidgetService.class, context)) {
            Intent intent = new Intent(context, updateWidgetService.class);
            context.stopService(intent);
        }
    }

    /**
     * The framework calls this when the first instance is placed; it starts both the alarm cycle
     * and the update service.
     */
    @Override
    public void onEnabled(Context context) {
        scheduleUpdates(context);
        startUpdateService(context);
    }

    /**
     * Entry point for every broadcast. super.onReceive dispatches the standard widget actions
     * first, so a framework update that carries widget ids reaches onUpdate before the checks
     * here. A missing action or any of the actions listed below then leads to a redraw of the
     * first widget.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        baseContext = context;
        if (intent.getAction() == null ||
                intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)||
                intent.getAction().equals(Intent.ACTION_TIME_CHANGED)||
                intent.getAction().equals(Intent.ACTION_DATE_CHANGED)||
                intent.getAction().equals(Intent.ACTION_TIME_TICK)||
                intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)||
                intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)||
                intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED))
        {
            // The alarm armed in updateWidget sends no action, and a package replace follows an
            // app update; either one restarts the service when it is not running.
            if (intent.getAction() == null || intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                if (!PrayerUtils.isServiceRunning(updateWidgetService.class, context)) {
                    startUpdateService(context);
                }
            }


            final AppWidgetManager gm = AppWidgetManager.getInstance(context);
            final ComponentName appWidget = new ComponentName(context.getPackageName(), AppWidget.class.getName());
            final int[] appWidgetIds = gm.getAppWidgetIds(appWidget);

            // With no widget placed, nothing is scheduled or drawn.
            if (appWidgetIds.length > 0) {
                scheduleUpdates(context);
                updateWidget(context, gm, appWidgetIds[0]);
            }
        }

    }

    /**
     * Re-arms the alarm and draws only the first id in ids; the other instances are not updated
     * here.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager gm, int[] ids) {

        final ComponentName appWidget = new ComponentName(context.getPackageName(), AppWidget.class.getName());
        if (ids.length > 0) {
            scheduleUpdates(context);
            updateWidget(context, gm, ids[0]);
        }
    }


}
