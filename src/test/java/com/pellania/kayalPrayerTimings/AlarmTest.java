/*
 * Drives the prayer alarm chain under Robolectric. Opening the main screen starts
 * DozEModeEnteryRestrictService with the next prayer's name and time. The service then sets a
 * pre-alarm and a prayer alarm. MyAlarmReceiver, whether woken by an alarm, by boot or by a clock
 * change, starts the service again for the following prayer and may post a notification. Expected
 * times come from TestTimes, whose keys ("Asr", "subuh") differ from the waqth names the app
 * passes ("asar", "subhu"). Checks read the shadows of the service queue, alarm manager,
 * notification manager and power manager.
 */
package com.pellania.kayalPrayerTimings;

import static com.pellania.kayalPrayerTimings.TestTimes.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import app.prayer.DatabaseHelper;
import app.prayer.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private Application app;
    /**
     * UTC calendar. Its date is handed to TestTimes.minuteOfDay, and at() copies only its year,
     * month and day into a local calendar.
     */
    private final Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with this static flag set to true.
        PrayerUtils.ready = true;
    }

    /** The prayer's instant today in the local time zone. */
    private long at(Calendar day, String key) throws Exception {
        int minute = TestTimes.minuteOfDay(day, key);
        Calendar local = Calendar.getInstance();
        // Example: if minuteOfDay gives 935 for Asr, the local calendar is set to 15:35:00 on the
        // same year, month and day.
        local.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), minute / 60, minute % 60, 0);
        // MILLISECOND keeps whatever getInstance left, so dividing by 1000 drops it. The result
        // then compares equal to other times that are also cut to whole seconds.
        return local.getTimeInMillis() / 1000;
    }

    private Intent nextServiceStart() {
        // Drains every queued start and keeps the last one, so later calls see only starts made
        // after this call. Returns null when nothing was started.
        Intent start = null;
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            start = next;
        }
        return start;
    }

    private Notification notice() {
        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
        // Reads the notification posted under id 1. The shadow returns null when none is posted,
        // which the silenced and boot checks rely on.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void todaysPageArmsTheNextPrayerThroughTheService() throws Exception {
        // The clock is set 60 minutes before today's Asr, so Asr is the next prayer when the page
        // opens.
        TestTimes.setBefore("Asr", 60);
        launchMain();
        Intent start = nextServiceStart();
        assertEquals(DozEModeEnteryRestrictService.class.getName(), start.getComponent().getClassName());
        assertEquals("asar", start.getStringExtra("waqth"));
        // alarmTime is epoch milliseconds held as a string, and both sides are cut to whole
        // seconds before comparing.
        assertEquals(at(today, "Asr"), Long.parseLong(start.getStringExtra("alarmTime")) / 1000);

        // Robolectric only records the start, so the captured intent is replayed into a real
        // service instance and its start command is run.
        DozEModeEnteryRestrictService service = Robolectric.buildService(DozEModeEnteryRestrictService.class, start).create().startCommand(0, 1).get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // Exactly two alarms: index 0 is the pre-alarm aimed at AEScreenOnOffReceiver, and index 1
        // is the prayer alarm aimed at MyAlarmReceiver.
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm pre = alarms.getScheduledAlarms().get(0);
        ShadowAlarmManager.ScheduledAlarm prayer = alarms.getScheduledAlarms().get(1);
        assertEquals(at(today, "Asr"), prayer.getTriggerAtMs() / 1000);
        assertEquals(MyAlarmReceiver.class.getName(), shadowOf(prayer.operation).getSavedIntent().getComponent().getClassName());
        // The pre-alarm fires 600 seconds, that is ten minutes, ahead of the prayer.
        assertEquals(at(today, "Asr") - 600, pre.getTriggerAtMs() / 1000);
        assertEquals(AEScreenOnOffReceiver.class.getName(), shadowOf(pre.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(AlarmScheduler.isAlarmScheduled(app));
        int asr = TestTimes.minuteOfDay(today, "Asr");
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        // The foreground text uses zero-padded 24-hour time: Asr at minute 935 gives 935 / 60 = 15
        // and 935 % 60 = 35, shown as "Next Waqth Asar at 15:35".
        assertEquals(String.format("Next Waqth Asar at %02d:%02d", asr / 60, asr % 60), foreground.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void prayerAlarmRearmsAndNotifiesWithTheChosenAthaanWhenItsSwitchIsOn() throws Exception {
        // A negative offset puts the clock five minutes after Asr, so the next alarm to arm is
        // Maghrib.
        TestTimes.setBefore("Asr", -5);
        PreferenceHelper.putStringPref(app, "settings", "athaanType", "Reciter Two");
        PreferenceHelper.putBooleanPref(app, "alarmsound", "asar", true);
        // An intent carrying waqth "asar" both posts that prayer's notice and arms the next
        // prayer.
        new MyAlarmReceiver().onReceive(app, new Intent(app, MyAlarmReceiver.class).putExtra("waqth", "asar"));
        Intent start = nextServiceStart();
        assertEquals("magrib", start.getStringExtra("waqth"));
        assertEquals(at(today, "Maghrib"), Long.parseLong(start.getStringExtra("alarmTime")) / 1000);
        Notification notice = notice();
        assertEquals("Time for Asar", notice.extras.getString(Notification.EXTRA_TEXT));
        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
        // The sound is read from the notification's channel, where Android keeps it. The "Reciter
        // Two" setting maps to its own raw resource.
        assertEquals(Uri.parse("android.resource://com.pellania.kayalPrayerTimings/raw/ahmed_salih"), manager.getNotificationChannel(notice.getChannelId()).getSound());

        PreferenceHelper.putBooleanPref(app, "alarmsound", "asar", false);
        // Clears the earlier notice so that notice() can only see something posted by the next
        // call.
        manager.cancelAll();
        new MyAlarmReceiver().onReceive(app, new Intent(app, MyAlarmReceiver.class).putExtra("waqth", "asar"));
        // With the switch off nothing is posted, yet the chain still moves on to Maghrib.
        assertNull("a silenced prayer posts nothing", notice());
        assertEquals("magrib", nextServiceStart().getStringExtra("waqth"));
    }

    @Test
    public void bootOnlyRearms() throws Exception {
        TestTimes.setBefore("Luhr", 30);
        PreferenceHelper.putBooleanPref(app, "alarmsound", "luhar", true);
        // A boot action with a waqth extra and that prayer's switch on still only re-arms. The
        // action, not the extra, decides whether a notice is posted.
        new MyAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED).putExtra("waqth", "luhar"));
        assertEquals("luhar", nextServiceStart().getStringExtra("waqth"));
        assertNull(notice());
    }

    @Test
    public void afterIshaTheNextAlarmIsSubuhOfTheNextDayOrOfDayOneOfNextMonth() throws Exception {
        // 23:30 local time is after Isha, so the next prayer is the following day's Subuh.
        TestTimes.setLocalTime(23, 30);
        new MyAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        // The next day is computed from the UTC date, and Calendar.add rolls the month and year
        // when needed.
        Calendar next = (Calendar) today.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        Intent start = nextServiceStart();
        assertEquals("subhu", start.getStringExtra("waqth"));
        assertEquals(at(next, "subuh"), Long.parseLong(start.getStringExtra("alarmTime")) / 1000);

        // the stored month now ends today, so the next Subuh is read for day 1 of next month
        new DatabaseHelper(app).getWritableDatabase().delete("timing", "CAST(day AS INTEGER) > ?", new String[]{String.valueOf(today.get(Calendar.DAY_OF_MONTH))});
        new MyAlarmReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        Calendar dayOne = (Calendar) today.clone();
        // The month is added before the day is set to 1. On 31 January, add gives 28 or 29
        // February, and set then gives 1 February.
        dayOne.add(Calendar.MONTH, 1);
        dayOne.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(at(dayOne, "subuh"), Long.parseLong(nextServiceStart().getStringExtra("alarmTime")) / 1000);
    }

    @Test
    public void athaanSoundForEachSettingAndPrayer() {
        // Each row holds the setting name, the sound for Subuh, and the sound for the other prayer
        // checked. Example: "Haram Shareef" expects raw/fajr for subhu and raw/adhan for isha.
        String[][] expected = {
                {"Haram Shareef", "fajr", "adhan"}, {"Reciter One", "fajr", "thawheed"}, {"Reciter Two", "fajr", "ahmed_salih"},
                {"Reciter Three", "fajr", "hasan"}, {"Thakbeer", "thakbeer", "thakbeer"}, {"Alert Sound", "notification", "notification"}};
        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
        for (String[] row : expected) {
            PreferenceHelper.putStringPref(app, "settings", "athaanType", row[0]);
            for (int i = 0; i < 3; i++) {
                String waqth = new String[]{"subhu", "isha", "sunrise"}[i];
                // For every setting in the table, sunrise ignores the choice and expects raw/wake.
                String sound = i == 2 ? "wake" : row[i + 1];
                MyAlarmReceiver receiver = new MyAlarmReceiver();
                // showPrayerNotification is called without onReceive, so the receiver's context
                // field is set by hand first.
                receiver.context = app;
                receiver.showPrayerNotification(waqth);
                Notification notice = notice();
                // The message names the setting and the prayer, so a failure shows which pair
                // broke.
                assertEquals(row[0] + " " + waqth, Uri.parse("android.resource://com.pellania.kayalPrayerTimings/raw/" + sound), manager.getNotificationChannel(notice.getChannelId()).getSound());
                // Subuh and Isha get their own text, while sunrise gets the general "Time for
                // Prayer".
                assertEquals(i == 0 ? "Time for Subuh" : i == 1 ? "Time for Isha" : "Time for Prayer", notice.extras.getString(Notification.EXTRA_TEXT));
            }
        }
    }

    @Test
    public void screenReceiverForwardsScreenStateAndWakesForThePreAlarm() {
        AEScreenOnOffReceiver receiver = new AEScreenOnOffReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent off = shadowOf(app).getNextStartedService();
        assertEquals(updateWidgetService.class.getName(), off.getComponent().getClassName());
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails. Screen off is forwarded as true and screen on as false.
        assertTrue(off.getBooleanExtra("screen_state", false));
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("screen_state", true));

        // The pre-alarm's action takes a wake lock and starts no service.
        receiver.onReceive(app, new Intent("com.prayerTimes.dozeMode.restrict.ap-plication"));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        assertTrue(lock.isHeld());
        assertNull("the pre-alarm wakes the screen only", shadowOf(app).getNextStartedService());
        // The battery broadcast takes a second wake lock of its own.
        receiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED));
        PowerManager.WakeLock battery = ShadowPowerManager.getLatestWakeLock();
        assertTrue(battery.isHeld());
        // Moving the main looper on 11 seconds runs the delayed releases, and both locks must be
        // free by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse("the screen wakes are let go", lock.isHeld() || battery.isHeld());

        // No assertions here: this passes as long as MyAlarmEvents handles a phone-state IDLE and
        // a stop-media intent without throwing.
        new MyAlarmEvents().onReceive(app, new Intent("android.intent.action.PHONE_STATE").putExtra("state", "IDLE"));
        new MyAlarmEvents().onReceive(app, new Intent().putExtra("stop", "media"));
    }
}
