/*
 * Robolectric tests of the home-screen widget: each places a widget through the shadow
 * AppWidgetManager, moves the clock with TestTimes, hands an update straight to
 * AppWidget.onReceive and reads the drawn views back with getViewFor. Expected times come from the
 * bundled timetable through TestTimes, so the checks hold on whatever date they run. Preference
 * and timing-table writes steer what the widget shows, and each test starts from Robolectric's
 * fresh application and storage.
 */
package com.pellania.kayalPrayerTimings;

import static com.pellania.kayalPrayerTimings.TestTimes.idle;
import static com.pellania.kayalPrayerTimings.TestTimes.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.prayer.DatabaseHelper;
import app.prayer.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Collections;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Text colour the first test expects on Luhar's time while Asar is next.
     */
    private static final int GREEN = Color.parseColor("#29b25f");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The UTC date, matching the row TestTimes.setBefore reads; setLocalTime keeps local time on
     * this same date.
     */
    private final Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    /** An update as Android broadcasts it to the placed widgets. */
    private void broadcastUpdate(int id) {
        // Given directly to a new AppWidget, so the redraw finishes before this returns, with no
        // looper idling.
        new AppWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
    }

    @Test
    public void placedWidgetShowsTodayWithTheNextPrayerAndOpensTheApp() throws Exception {
        // Ninety minutes before Asr, which yields "1 hour 30 minutes to Asar" below.
        TestTimes.setBefore("Asr", 90);
        // Turns the speaker on for Maghrib only, so w_cn_magrib must show widspeaker_on while
        // w_cn_subuh keeps widspeaker_off.
        PreferenceHelper.putBooleanPref(app, "alarmsound", "magrib", true);
        int id = widgets().createWidget(AppWidget.class, R.layout.sample);
        View widget = widgets().getViewFor(id);
        JSONObject row = TestTimes.row(today);
        assertTrue(text(widget, R.id.w_date).endsWith(today.get(Calendar.DAY_OF_MONTH) + " " + PrayerUtils.monthName(today.get(Calendar.MONTH) + 1) + " " + today.get(Calendar.YEAR)));
        String hijri = Salah_timings.formatHijriDate(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), 0);
        // The final 0 is the adjustment; the widget's line is that text with " - " turned into two
        // spaces and a trailing "." with its zeros removed.
        assertEquals("no stored adjustment is none", hijri.replace(" - ", "  ").replaceAll("\\.0+$", ""), text(widget, R.id.w_hijri));
        assertEquals(row.getString("subuh"), text(widget, R.id.w_h_subuh));
        assertEquals(row.getString("sunrise"), text(widget, R.id.w_h_sunrise));
        assertEquals(row.getString("Luhr"), text(widget, R.id.w_h_luhar));
        assertEquals(row.getString("Asr"), text(widget, R.id.w_h_asar));
        assertEquals(row.getString("Maghrib"), text(widget, R.id.w_h_magrib));
        assertEquals(row.getString("Isha"), text(widget, R.id.w_h_isha));
        assertEquals("1 hour 30 minutes to Asar", text(widget, R.id.w_nxtwaqth));
        assertEquals(Color.BLACK, ((TextView) widget.findViewById(R.id.w_h_asar)).getCurrentTextColor());
        assertEquals(GREEN, ((TextView) widget.findViewById(R.id.w_h_luhar)).getCurrentTextColor());
        assertEquals(R.drawable.widspeaker_on, shadowOf(((ImageView) widget.findViewById(R.id.w_cn_magrib)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.widspeaker_off, shadowOf(((ImageView) widget.findViewById(R.id.w_cn_subuh)).getDrawable()).getCreatedFromResId());
        widget.findViewById(R.id.w_bgLayout).performClick();
        assertEquals(Salah_timings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstWidgetStartsTheServiceWhoseTicksRefreshItAndTheLastStopsIt() {
        // Enabling the first widget must both start updateWidgetService and schedule an alarm
        // whose PendingIntent targets AppWidget.
        new AppWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertEquals(updateWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(AlarmManager.class);
        assertEquals(AppWidget.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        int id = widgets().createWidget(AppWidget.class, R.layout.sample);
        // The recorded start does not run the service, so it is created by hand; only create() is
        // called.
        updateWidgetService service = Robolectric.buildService(updateWidgetService.class).create().get();
        assertNotNull("started as a foreground service, it enters the foreground", shadowOf(service).getLastForegroundNotification());
        PreferenceHelper.putBooleanPref(app, "alarmsound", "subhu", true);
        // The tick is queued on the main looper; idle() delivers it, and the redrawn icon proves
        // the preference set after placing the widget was read.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals(R.drawable.widspeaker_on, shadowOf(((ImageView) widgets().getViewFor(id).findViewById(R.id.w_cn_subuh)).getDrawable()).getCreatedFromResId());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, updateWidgetService.class);
        // The shadow ActivityManager is told the service runs before the disable broadcast, which
        // must then stop it.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        new AppWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(updateWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void monthMarkedLoadedWithoutRowsIsReadAgainBeforeDrawing() throws Exception {
        TestTimes.setBefore("Asr", 90);
        // Marks this month (1-based) as stored while the fresh database holds no rows, so a
        // correct Asr cell proves the month was read again.
        PreferenceHelper.putIntPref(app, "currentMonth", "month", today.get(Calendar.MONTH) + 1);
        int id = widgets().createWidget(AppWidget.class, R.layout.sample);
        assertEquals(TestTimes.row(today).getString("Asr"), text(widgets().getViewFor(id), R.id.w_h_asar));
    }

    @Test
    public void stateAndCountdownBeforeEachPrayerAndAfterIsha() throws Exception {
        int id = widgets().createWidget(AppWidget.class, R.layout.sample);
        String[][] cases = {{"subuh", "2 hours 0 minutes to Subhu", "w_h_subuh"}, {"sunrise", "1 minute to Sunrise", "w_h_sunrise"},
                {"Luhr", "10 minutes to Luhar", "w_h_luhar"}, {"Maghrib", "1 hour 1 minute to Maghrib", "w_h_magrib"}, {"Isha", "5 minutes to Isha", "w_h_isha"}};
        // Minutes before each prayer, paired with cases; 120 checks that "0 minutes" stays plural,
        // and 1 and 61 check the singular forms.
        int[] before = {120, 1, 10, 61, 5};
        for (int i = 0; i < cases.length; i++) {
            TestTimes.setBefore(cases[i][0], before[i]);
            broadcastUpdate(id);
            View widget = widgets().getViewFor(id);
            assertEquals(cases[i][1], text(widget, R.id.w_nxtwaqth));
            // The view id is looked up by the name in the case; the coming prayer is the one drawn
            // black.
            int black = app.getResources().getIdentifier(cases[i][2], "id", app.getPackageName());
            assertEquals(cases[i][2], Color.BLACK, ((TextView) widget.findViewById(black)).getCurrentTextColor());
        }

        // 23:00 local, past Isha, so the next prayer is the following day's subuh.
        TestTimes.setLocalTime(23, 0);
        broadcastUpdate(id);
        View widget = widgets().getViewFor(id);
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar target = today.get(Calendar.DAY_OF_MONTH) == today.getActualMaximum(Calendar.DAY_OF_MONTH) ? firstOfNextMonth() : tomorrow;
        // Sixty minutes to midnight plus subuh's minute of the target day; a subuh of 4:50 gives
        // 60 + 290 = 350, shown as "5 hours 50 minutes".
        int toSubuh = 60 + TestTimes.minuteOfDay(target, "subuh");
        assertEquals((toSubuh / 60) + " hours " + (toSubuh % 60) + " minutes to Subhu", text(widget, R.id.w_nxtwaqth));
        assertEquals(Color.BLACK, ((TextView) widget.findViewById(R.id.w_h_subuh)).getCurrentTextColor());
    }

    /**
     * Adding the month before setting day 1 keeps day 1 in the next month: 31 January becomes 28
     * or 29 February, then 1 February.
     */
    private Calendar firstOfNextMonth() {
        Calendar first = (Calendar) today.clone();
        first.add(Calendar.MONTH, 1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first;
    }

    @Test
    public void monthEndAfterIshaCountsToDayOneOfNextMonthFromTheTimetable() throws Exception {
        int id = widgets().createWidget(AppWidget.class, R.layout.sample);
        // the stored month now ends today
        new DatabaseHelper(app).getWritableDatabase().delete("timing", "CAST(day AS INTEGER) > ?", new String[]{String.valueOf(today.get(Calendar.DAY_OF_MONTH))});
        // The widget must now look past the stored rows to day 1 of next month, which may be many
        // days away.
        TestTimes.setLocalTime(23, 0);
        broadcastUpdate(id);
        Calendar first = firstOfNextMonth();
        int subuh = TestTimes.minuteOfDay(first, "subuh");
        Calendar target = Calendar.getInstance();
        target.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, subuh / 60, subuh % 60, 0);
        // Counted with calendars in the shifted zone, as the gap can span days: from the 10th at
        // 23:00 to a 4:50 subuh on the 1st after a 30-day month is "485 hours 50 minutes".
        long minutes = target.getTimeInMillis() / 60000 - Calendar.getInstance().getTimeInMillis() / 60000;
        assertEquals((minutes / 60) + " hours " + (minutes % 60) + " minutes to Subhu", text(widgets().getViewFor(id), R.id.w_nxtwaqth));
        // The subuh cell must also show next month's day-one time, not a row of the deleted days.
        assertEquals(TestTimes.row(first).getString("subuh"), text(widgets().getViewFor(id), R.id.w_h_subuh));
    }
}
