/*
 * Exercises the main prayer-times screen, Salah_timings, and its splash through Robolectric.
 * Launching loads the month's rows into the timing table and seeds preferences. A ViewPager then
 * shows one page per day from today to month end, and today's page colours the next prayer and
 * counts down to it. TestTimes sets the clock and supplies expected times. Several checks change
 * stored rows or preferences and relaunch to see the screen follow them, with the main looper
 * idled so posted work runs first.
 */
package com.pellania.kayalPrayerTimings;

import static com.pellania.kayalPrayerTimings.TestTimes.idle;
import static com.pellania.kayalPrayerTimings.TestTimes.launchMain;
import static com.pellania.kayalPrayerTimings.TestTimes.page;
import static com.pellania.kayalPrayerTimings.TestTimes.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import app.prayer.DatabaseHelper;
import app.prayer.PrayerTimes;
import app.prayer.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Colour of the next prayer's time; other times must differ from it.
     */
    private static final int GREEN = Color.parseColor("#3cc070");

    @Test
    public void splashStoresRefreshAndOpensMainAfterOneSecond() {
        // The Refresh extra is the string "TRUE", which the splash stores as a boolean preference.
        Intent launch = new Intent().putExtra("Refresh", "TRUE");
        LogoActivity splash = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        assertTrue(PreferenceHelper.getBooleanPref(splash, "Kithab", "Refresh"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Salah_timings.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartLoadsTheMonthAndSeedsPreferencesThenReusesStoredRows() throws Exception {
        Calendar today = Calendar.getInstance();
        Salah_timings main = launchMain();
        JSONObject row = TestTimes.row(today);
        DatabaseHelper helper = new DatabaseHelper(main);
        List<PrayerTimes> stored = helper.queryTimings("SELECT * FROM timing", 1);
        // There is one row per day of the current month, for example 31 rows in March.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), stored.size());
        // Querying twice through one helper gives the same count, so a query neither adds nor
        // consumes rows.
        assertEquals("a second query on the same helper", stored.size(), helper.queryTimings("SELECT * FROM timing", 1).size());
        // Rows come back in day order, so today's row sits at index day minus one.
        PrayerTimes todays = stored.get(today.get(Calendar.DAY_OF_MONTH) - 1);
        assertEquals(row.getString("subuh"), todays.getSubuh());
        assertEquals(row.getString("Asr"), todays.getAsar());
        assertEquals(row.getString("Isha"), todays.getIsha());
        // The stored month is 1-based: Calendar.MONTH is 0 for January, so March is stored as 2 +
        // 1 = 3.
        assertEquals(today.get(Calendar.MONTH) + 1, PreferenceHelper.getIntPref(main, "currentMonth", "month"));
        // Defaults seeded on first start: Thakbeer athaan, Maghrib and Isha sounds on, Subuh sound
        // off.
        assertEquals("Thakbeer", PreferenceHelper.getStringPref(main, "settings", "athaanType"));
        assertTrue(PreferenceHelper.getBooleanPref(main, "alarmsound", "magrib"));
        assertTrue(PreferenceHelper.getBooleanPref(main, "alarmsound", "isha"));
        assertFalse(PreferenceHelper.getBooleanPref(main, "alarmsound", "subhu"));

        ContentValues changed = new ContentValues();
        changed.put("sunrise", "6:59");
        // Changes today's stored sunrise. A relaunch that reloaded the month would overwrite it,
        // so seeing "6:59 AM" shows the stored rows are reused.
        new DatabaseHelper(main).getWritableDatabase().update("timing", changed, "day = ?", new String[]{String.valueOf(today.get(Calendar.DAY_OF_MONTH))});
        assertEquals("6:59 AM", text(page(launchMain(), 0), R.id.id_sunrise));
    }

    @Test
    public void pagesRunFromTodayToMonthEndWithDateHijriAndTimes() throws Exception {
        Calendar today = Calendar.getInstance();
        Salah_timings main = launchMain();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        // Pages run from today to month end: on the 28th of a 30-day month, 30 - 28 + 1 = 3 pages.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH) + 1, pager.getAdapter().getCount());
        View page = page(main, 0);
        String date = text(page, R.id.id_date1);
        // The date text starts with the English weekday and day and ends with the year.
        assertTrue(date, date.startsWith(new SimpleDateFormat("EEE, d ", Locale.ENGLISH).format(today.getTime())));
        assertTrue(date, date.endsWith(" " + today.get(Calendar.YEAR)));
        JSONObject row = TestTimes.row(today);
        // Subuh and sunrise get AM appended to the stored time, and the other four get PM.
        assertEquals(row.getString("subuh") + " AM", text(page, R.id.id_subuh));
        assertEquals(row.getString("sunrise") + " AM", text(page, R.id.id_sunrise));
        assertEquals(row.getString("Luhr") + " PM", text(page, R.id.id_luhar));
        assertEquals(row.getString("Asr") + " PM", text(page, R.id.id_asar));
        assertEquals(row.getString("Maghrib") + " PM", text(page, R.id.id_magrib));
        assertEquals(row.getString("Isha") + " PM", text(page, R.id.id_isha));
        // The Hijri text is day, month name and year, with no ".0" on the year.
        assertTrue(text(page, R.id.id_hijri).matches("\\d+ - [A-Za-z' ]+ - \\d{4}"));
        assertEquals(3, ((android.widget.LinearLayout) main.findViewById(R.id.layout_dot)).getChildCount());
    }

    @Test
    public void hijriConversionOnKnownDatesWithAdjustment() {
        // The arguments are day, 1-based month, year and an adjustment in days. The result keeps
        // the year as a double, hence "1445.0".
        assertEquals("6 - Sha'ban - 1445.0", Salah_timings.formatHijriDate(15, 2, 2024, 0));
        assertEquals("7 - Sha'ban - 1445.0", Salah_timings.formatHijriDate(15, 2, 2024, 1));
        assertEquals("1 - Muharram - 1446.0", Salah_timings.formatHijriDate(7, 7, 2024, 0));
        // A negative adjustment can cross the year back: 1 Muharram 1446 minus one day is 30 Dhul
        // Haj 1445.
        assertEquals("30 - Dhul Haj - 1445.0", Salah_timings.formatHijriDate(7, 7, 2024, -1));
    }

    @Test
    public void nextPrayerIsGreenWithItsCountdownInHourAndMinuteForms() throws Exception {
        TestTimes.setBefore("Asr", 90);
        View page = page(launchMain(), 0);
        // 90 minutes reads as "1 hour 30 minutes", with the singular unit used for 1.
        assertEquals("1 hour 30 minutes to Asar", text(page, R.id.nxtwaqthHours));
        assertEquals(GREEN, ((TextView) page.findViewById(R.id.id_asar)).getCurrentTextColor());
        assertTrue(GREEN != ((TextView) page.findViewById(R.id.id_magrib)).getCurrentTextColor());

        TestTimes.setBefore("Maghrib", 1);
        // With no whole hour, the hour part is left out.
        assertEquals("1 minute to Magrib", text(page(launchMain(), 0), R.id.nxtwaqthHours));
        TestTimes.setBefore("subuh", 150);
        // 150 minutes splits as 150 / 60 = 2 hours and 150 % 60 = 30 minutes, both with plural
        // units.
        assertEquals("2 hours 30 minutes to Subhu", text(page(launchMain(), 0), R.id.nxtwaqthHours));
    }

    @Test
    public void afterIshaCountsToTomorrowsSubuhAndHijriMovesOn() throws Exception {
        Calendar today = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        TestTimes.setLocalTime(23, 0);
        Salah_timings main = launchMain();
        // The countdown is 60 minutes to midnight plus Subuh's minute of day. On the month's last
        // day, today's Subuh minute is used. Example: Subuh at minute 290 gives 350, shown as "5
        // hours 50 minutes".
        int toSubuh = 60 + TestTimes.minuteOfDay(today.get(Calendar.DAY_OF_MONTH) == today.getActualMaximum(Calendar.DAY_OF_MONTH) ? today : tomorrow, "subuh");
        assertEquals((toSubuh / 60) + " hours " + (toSubuh % 60) + " minutes to Subhu", text(page(main, 0), R.id.nxtwaqthHours));
        // After Isha, the Hijri date is today's with adjustment 1, that is one day on. The screen
        // drops the trailing ".0".
        String shifted = Salah_timings.formatHijriDate(today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), 1);
        assertEquals(shifted.replaceAll("\\.0+$", ""), text(page(main, 0), R.id.id_hijri));
    }

    @Test
    public void lastDayOfMonthCountsAndArmsTheAlarmForDayOneOfNextMonth() throws Exception {
        Calendar today = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        // A first launch fills the table before the rows after today are removed.
        launchMain().finish();
        // the stored month now ends today
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("timing", "CAST(day AS INTEGER) > ?", new String[]{String.valueOf(today.get(Calendar.DAY_OF_MONTH))});
        TestTimes.setLocalTime(22, 0);
        // Clears the first launch's starts so the read below sees only the relaunch's service
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Salah_timings main = launchMain();
        // Next month's day-one Subuh is expected at today's Subuh time, in local time.
        int subuh = TestTimes.minuteOfDay(today, "subuh");
        Calendar dayOne = Calendar.getInstance();
        dayOne.add(Calendar.MONTH, 1);
        dayOne.set(Calendar.DAY_OF_MONTH, 1);
        dayOne.set(Calendar.HOUR_OF_DAY, subuh / 60);
        dayOne.set(Calendar.MINUTE, subuh % 60);
        dayOne.set(Calendar.SECOND, 0);
        // Both instants are cut to whole minutes before subtracting, so leftover seconds and
        // milliseconds do not change the count. Example: from 22:00:40 to 04:50:00 the next
        // morning counts 22:00 to 04:50, which is 410 minutes.
        long minutes = dayOne.getTimeInMillis() / 60000 - Calendar.getInstance().getTimeInMillis() / 60000;
        assertEquals((minutes / 60) + " hours " + (minutes % 60) + " minutes to Subhu", text(page(main, 0), R.id.nxtwaqthHours));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("subhu", service.getStringExtra("waqth"));
        // alarmTime is epoch milliseconds held as a string, and it is compared in whole seconds.
        assertEquals(dayOne.getTimeInMillis() / 1000, Long.parseLong(service.getStringExtra("alarmTime")) / 1000);
    }

    @Test
    public void soundSwitchesFlipTheirPreferenceAndIconOnTodaysPageOnly() {
        Salah_timings main = launchMain();
        View today = page(main, 0);
        ImageView isha = today.findViewById(R.id.imageView5);
        // Isha starts with its sound on, from the seeded defaults.
        assertEquals(R.drawable.speaker_on, shadowOf(isha.getDrawable()).getCreatedFromResId());
        isha.performClick();
        assertFalse(PreferenceHelper.getBooleanPref(main, "alarmsound", "isha"));
        assertEquals(R.drawable.speaker_off, shadowOf(isha.getDrawable()).getCreatedFromResId());
        today.findViewById(R.id.imageView1).performClick();
        // Idles so that work posted by the click runs, and page 0 is looked up again before its
        // icon is read.
        idle();
        assertTrue(PreferenceHelper.getBooleanPref(main, "alarmsound", "subhu"));
        assertEquals(R.drawable.speaker_on, shadowOf(((ImageView) page(main, 0).findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
        // On the month's last day the pager has only one page, so the hidden switch on a later
        // page is checked only when one exists.
        if (((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount() > 1) {
            assertEquals(View.GONE, page(main, 1).findViewById(R.id.imageView1).getVisibility());
        }
    }

    @Test
    public void datePickerMovesThePagerToThePickedDay() throws Exception {
        // local date equal to the UTC date, then one day ahead of it (as in Asia/Kolkata before 05:30)
        for (int days = 0; days <= 1; days++) {
            TestTimes.setLocalTime(days, days == 0 ? 12 : 0, 0);
            Salah_timings main = launchMain();
            ViewPager pager = main.findViewById(R.id.viewPager);
            // Starts from the last page, so a return to page 0 shows that the pick moved the
            // pager.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            idle();
            main.findViewById(R.id.datePickerFab).performClick();
            idle();
            DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MATERIAL_DATE_PICKER");
            assertNotNull(picker);
            int localToday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // Grid items are UTC-midnight milliseconds, so each is read with a UTC calendar and
            // matched by day of month against the local date.
            Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
            android.widget.GridView grid = findGrid(picker.getDialog().getWindow().getDecorView());
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Object day = grid.getAdapter().getItem(i);
                if (day instanceof Long) {
                    utc.setTimeInMillis((Long) day);
                    if (utc.get(Calendar.DAY_OF_MONTH) == localToday) {
                        // Child views exist only for visible cells, so the first visible position
                        // is subtracted from the adapter position to find the child.
                        grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                    }
                }
            }
            picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
            idle();
            // Page 0 means the picked day mapped to local today, even when the local date runs a
            // day ahead of UTC.
            assertEquals("local date " + days + " day(s) after UTC", 0, pager.getCurrentItem());
        }
    }

    private static android.widget.GridView findGrid(View view) {
        // More than 7 items tells the month's day grid apart from the seven-cell weekday header.
        if (view instanceof android.widget.GridView && ((android.widget.GridView) view).getAdapter().getCount() > 7) {
            return (android.widget.GridView) view;
        }
        // Searches the children depth-first and returns the first match, or null when no view
        // qualifies.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.GridView found = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerAndIconsOpenEachScreen() {
        Salah_timings main = launchMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The home menu item toggles the drawer, so the second call closes it.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        NavigationView navigation = main.findViewById(R.id.navigation);
        // The logout item is hidden.
        assertFalse(navigation.getMenu().findItem(R.id.nav_logout).isVisible());
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        assertEquals(Settings.class.getName(), navigate(main, navigation, R.id.nav_setting).getComponent().getClassName());
        assertEquals(infoScreen.class.getName(), navigate(main, navigation, R.id.nav_info).getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), navigate(main, navigation, R.id.nav_privacyPolicy).getComponent().getClassName());
        Intent share = navigate(main, navigation, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps a send intent in a chooser, and the wrapped text names the app.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Kayal Prayer Times"));

        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Home, pressed from the last page, returns the pager to today.
        navigation.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.settingsicon).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
        // Settings is opened with a sunrise time of the form "6:59".
        assertTrue(settings.getStringExtra("sunrisecurrentview").matches("\\d+:\\d+"));
        main.findViewById(R.id.infoIcon).performClick();
        assertEquals(infoScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the drawer's slide as the screen's frames would: Robolectric draws none. */
    private static void settle(DrawerLayout drawer) {
        // Runs 60 frames of 16 ms, about one second. computeScroll moves the drawer's slide on by
        // one step in each frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static Intent navigate(Salah_timings main, NavigationView navigation, int item) {
        // Dispatches the item as if it were tapped, then idles so posted work runs. Returns null
        // when nothing was started.
        navigation.getMenu().performIdentifierAction(item, 0);
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void updatePromptOnlyForANewerVersionAndOpensTheStore() {
        Salah_timings main = launchMain();
        // A one-element array lets the lambda write the result; -1 stays if the callback never
        // runs.
        int[] latest = {-1};
        new app.prayer.RemoteConfigLoader(main).fetchUpdates(version -> latest[0] = version);
        idle();
        // The loader reports a version equal to the installed code, so no prompt appears.
        assertEquals(app.prayer.core.AppVersion.getVersionCode(main), latest[0]);
        assertNull("the bundled default is the installed version", ShadowDialog.getLatestDialog());
        // 13 is taken as a newer version. The prompt shows, and its positive button opens the
        // store's market link and closes the dialog.
        main.onTimesUpdated(13);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.pellania.kayalPrayerTimings"), store.getData());
        assertFalse(dialog.isShowing());

        // With activity checking on, starting an intent that no activity resolves throws. Only the
        // web link is made resolvable, so rateApp ends up opening it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.prayertimes"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        new app.prayer.NavigationHelper(main).rateApp();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }
}
