/*
 * setLocalTime moves the device's wall clock by choosing a GMT offset for the process-wide default
 * zone, so every later Calendar.getInstance in the test and in the app sees the shifted time on
 * today's UTC date. setBefore derives the wanted time from the bundled timetable through
 * minuteOfDay, row and timetable. launchMain resumes the main activity and drains the main looper
 * before page and text look up pager views.
 */
package com.pellania.kayalPrayerTimings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Scanner;
import java.util.TimeZone;

/**
 * Test support: sets the device's local time of day (through its time zone, on today's UTC date)
 * and reads the bundled timetable.
 */
final class TestTimes {
    /**
     * Indexed by Calendar.MONTH, where January is 0; each spelling must match a key of the bundled
     * JSON as written, or row throws JSONException.
     */
    static final String[] MONTH_KEYS = {"january", "febrauary", "march", "april", "may", "june", "july",
            "august", "september", "october", "november", "december"};

    /** Makes the local time now hour:minute, on today's UTC date, clear of a minute's end. */
    static void setLocalTime(int hour, int minute) throws InterruptedException {
        setLocalTime(0, hour, minute);
    }

    /** Makes the local time now hour:minute, the given days after today's UTC date, clear of a minute's end. */
    static void setLocalTime(int days, int hour, int minute) throws InterruptedException {
        long offset;
        // Waits while the second is 50 or more, so the wanted minute lasts at least ten seconds
        // after the zone is set; with days 0 and an in-range time the offset always lies within
        // 1439 either way, so only the seconds check can delay.
        while (System.currentTimeMillis() / 1000 % 60 >= 50
                || Math.abs(offset = days * 1440L + hour * 60L + minute - System.currentTimeMillis() / 60000 % 1440) >= 1440) {
            Thread.sleep(500);
        }
        // Example: wanted 9:30 (570) at UTC 04:00 (240) gives offset 330 and zone GMT+05:30.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /** Makes the local time the given number of minutes before (or after, when negative) a prayer of today. */
    static void setBefore(String key, int minutes) throws Exception {
        int total = minuteOfDay(Calendar.getInstance(TimeZone.getTimeZone("UTC")), key) - minutes;
        setLocalTime(total / 60, total % 60);
    }

    /** A prayer's minute of the day, with 12 added to the afternoon ones as the app does. */
    static int minuteOfDay(Calendar day, String key) throws Exception {
        String[] hm = row(day).getString(key).split(":");
        // Example: an Asr cell of "4:15" gives (4 + 12) * 60 + 15 = 975.
        boolean pm = key.equals("Asr") || key.equals("Maghrib") || key.equals("Isha");
        return (Integer.parseInt(hm[0]) + (pm ? 12 : 0)) * 60 + Integer.parseInt(hm[1]);
    }

    static JSONObject timetable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The \\A delimiter makes next() return the whole resource as one token; it is read anew
        // on every call.
        try (InputStream in = context.getResources().openRawResource(R.raw.kayaldata); Scanner s = new Scanner(in).useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    static JSONObject row(Calendar day) throws Exception {
        return timetable().getJSONObject(MONTH_KEYS[day.get(Calendar.MONTH)]).getJSONObject(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
    }

    static Salah_timings launchMain() {
        Salah_timings main = Robolectric.buildActivity(Salah_timings.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager's page for the given position, known by its date line. */
    static View page(Activity main, int position) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, position);
        String date = PrayerUtils.dayName(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))
                + ", " + day.get(Calendar.DAY_OF_MONTH) + " " + PrayerUtils.monthName(day.get(Calendar.MONTH) + 1) + " " + day.get(Calendar.YEAR);
        ViewPager pager = main.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.id_date1).equals(date)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + date);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
