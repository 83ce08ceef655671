/*
 * Shows stored daily prayer times as swipeable pages, one per stored day from today onward, and
 * arms the alarm for the next prayer. onCreate either imports the current month from a bundled
 * JSON resource into the database (loadCalendarData) or reads the rows already stored
 * (refreshData). loadTimings fills parallel lists from those rows, and setupPager copies them into
 * arrays that PrayerPagerAdapter indexes by page position. Building page 0 decides which prayer
 * comes next, sets the shared next-prayer flags and may schedule an alarm. Every page then reads
 * those flags for highlighting and the countdown, and converts its date to an Islamic calendar
 * date. Settings, info and home icons, a date picker, page dots and per-prayer sound toggles sit
 * around the pager, and several of them rebuild it.
 */
package com.pellania.kayalPrayerTimings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.prayer.core.AppVersion;
import app.prayer.DatabaseHelper;
import app.prayer.NavigationHelper;
import app.prayer.PrayerTimes;
import app.prayer.PreferenceHelper;
import app.prayer.RemoteConfigLoader;
import app.prayer.UpdateCallback;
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
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Main screen activity; it also receives the remote update check result through
 * UpdateCallback.onTimesUpdated.
 */
public class Salah_timings extends AppCompatActivity implements UpdateCallback {

    /**
     * Seeds default preferences. The "athaanType" default is written only when the stored value is
     * empty. The six alarm-sound flags are written only when "subhu" is absent, so that one key
     * decides for the whole group; Magrib and Isha default to on and the rest to off.
     */
    private void initPreferences() {
        if (PreferenceHelper.getStringPref(this, "settings", "athaanType").equals("")) {
            PreferenceHelper.putStringPref(this, "settings", "athaanType", "Thakbeer");
        }
        if (!PreferenceHelper.hasPref(this, "alarmsound", "subhu")) {
            PreferenceHelper.putBooleanPref(this, "alarmsound", "subhu", false);
            PreferenceHelper.putBooleanPref(this, "alarmsound", "luhar", false);
            PreferenceHelper.putBooleanPref(this, "alarmsound", "asar", false);
            PreferenceHelper.putBooleanPref(this, "alarmsound", "magrib", true);
            PreferenceHelper.putBooleanPref(this, "alarmsound", "isha", true);
            PreferenceHelper.putBooleanPref(this, "alarmsound", "sunrise", false);
        }
    }

    /**
     * Wires the settings, info and home icons. It runs again every time a page is built, so each
     * call replaces the earlier listeners.
     */
    private void setNavigationClicks(final int position) {
        settingsIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Salah_timings.this, Settings.class);
                // These extras carry the values setPrimaryItem last stored: the sunrise time and
                // "day/month/year" label of the page after the current one.
                intent.putExtra("sunrisecurrentview", sunriseCurrentView);
                intent.putExtra("dateNextview", dateNextView);
                startActivity(intent);

            }
        });

        infoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Salah_timings.this, infoScreen.class);
                startActivity(intent);

            }
        });
        homeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Replacing the adapter rebuilds every page from position 0, which also reruns the
                // next-prayer check.
                resetPager();

            }
        });

    }

    /**
     * Each call builds a new Typeface from the asset, and the page builder calls it for every
     * styled view.
     */
    private Typeface loadFont() {
        return Typeface.createFromAsset(getAssets(), "fonts/OpenSans2.ttf");
    }

    /**
     * Order matters: loadTimings fills the lists that setupPager copies into the arrays the
     * adapter reads.
     */
    private void refreshData() {
        loadTimings();
        setupPager();
    }

    /**
     * Java's % keeps the dividend's sign, so the modulo is added and the remainder taken again to
     * land in [0, modulo). Example: -3 % 7 is -3; adding 7 gives 4, and 4 % 7 is 4.
     */
    static double positiveMod(double dividend, double modulo) {
        return (dividend % modulo + modulo) % modulo;
    }

    /**
     * Only obtains the analytics instance; the return value is not kept.
     */
    private void initAnalytics() {
        FirebaseAnalytics.getInstance(this);
    }

    /**
     * The picker opens on the current page's day, in the month of page 0's local date, which it
     * takes as that date's UTC midnight.
     * A chosen date maps to a page by its day-of-month distance from today, since page 0 is today
     * and each page is the next day. Picking the 14th on the 10th opens page 4.
     */
    private void setupDatePicker(View v, final int position) {

        // A fresh picker is built and bound to this button every time a page is instantiated, so
        // the listener from the most recently built page is the one that runs.
        FloatingActionButton datePickerFab = (FloatingActionButton) findViewById(R.id.datePickerFab);

        // clear() zeroes every field before set(), so the result is exactly midnight UTC with no
        // leftover hour or millisecond. Calendar months start at 0 while currentMonth starts at 1.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(currentYear, currentMonth - 1, this.today);
        long today = calendar.getTimeInMillis();

        CalendarConstraints.Builder calendarConstraints = new CalendarConstraints.Builder();
        // Start and end both sit in today's month. The validator disables every day before today,
        // so no earlier day can be chosen.
        calendarConstraints.setStart(today);
        calendarConstraints.setEnd(today);
        calendarConstraints.setValidator(DateValidatorPointForward.from(today));

        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setTheme(R.style.MaterialCalendarTheme);
        builder.setTitleText("SELECT A DATE");


        // gregorianDates entries are "day/month/year" strings, so part 0 is the day of month. Only
        // DAY_OF_MONTH changes, which keeps the month and year of today's calendar. A current page
        // labelled with day 14 preselects the 14th.
        currentDate = gregorianDates[viewPager.getCurrentItem()];
        String[] dateStrings = currentDate.split("/");
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateStrings[0]));
        builder.setSelection(calendar.getTimeInMillis());
        builder.setCalendarConstraints(calendarConstraints.build());

        // The picker is built once here, so the preselected day reflects the page that was current
        // when this method ran, not when the button is tapped.
        final MaterialDatePicker<Long> datePicker = builder.build();
        datePickerFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.show(getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
            }
        });

        // The listener is attached to this picker instance only; pickers built for other pages
        // carry their own copies.
        datePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selectedDate) {

                // The picker's selection is a UTC midnight, and so is today (page 0's local
                // date), so both days are read in UTC.
                Calendar tempCalender = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                tempCalender.setTimeInMillis(selectedDate);
                int intSelectedDate = tempCalender.get(Calendar.DATE);
                tempCalender.setTimeInMillis(today);
                int intTodayDate = tempCalender.get(Calendar.DATE);
                // The page index is a plain difference of day numbers, with no month carry.
                // ViewPager.setCurrentItem keeps any index within 0 to getCount()-1.
                int idx = intSelectedDate - intTodayDate;
                viewPager.setCurrentItem(idx);
            }
        });

    }

    /**
     * Maps the 1-based month to the top-level key of the bundled JSON. The lookup in
     * loadCalendarData matches only a key spelled exactly as returned here. Any value outside 1–12
     * yields "", and that lookup then throws inside the caught block.
     */
    private String monthName() {
        return (currentMonth == 1 ? "january" : currentMonth == 2 ? "febrauary" :
                currentMonth == 3 ? "march" : currentMonth == 4 ? "april" : currentMonth == 5 ? "may" :
                        currentMonth == 6 ? "june" : currentMonth == 7 ? "july" : currentMonth == 8 ? "august" :
                                currentMonth == 9 ? "september" : currentMonth == 10 ? "october" : currentMonth == 11 ? "november" :
                                        currentMonth == 12 ? "december" : "");

    }

    /**
     * Imports the current month from the raw resource into the timing table, then loads it into
     * the page lists. It must run before setupPager on this path, because the pager reads the
     * lists it fills.
     */
    private void loadCalendarData() throws IOException {
        Resources res = this.getResources();
        InputStream in_s = res.openRawResource(R.raw.kayaldata);
        Writer writer = new StringWriter();

        // Copies the whole resource into a string in chunks of up to 1024 chars. read returns -1
        // only at end of stream, and n can be less than the buffer size, so only the first n chars
        // of each chunk are written.
        char[] buffer = new char[1024];
        try {
            Reader reader;

            reader = new BufferedReader(new InputStreamReader(in_s));

            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

        } finally {
            // The finally closes the resource stream whether or not reading threw.
            in_s.close();

        }

        String jsonString = writer.toString();

        try {
            JSONObject data = new JSONObject(jsonString);
            // Each month object has one entry per day, so its key count becomes the number of days
            // to import.
            JSONObject dataChild = data.getJSONObject(monthName());
            int numberOfDays = dataChild.length();
            // Clearing first means the table holds only the month being imported.
            timingDatabase.clearTimings();
            // Records which month is stored; onCreate compares this value with the current month
            // to decide whether to import again.
            PreferenceHelper.putIntPref(this, "currentMonth", "month", currentMonth);
            // Day keys are read as "1", "2", … up to the key count, so the loop expects
            // consecutive numbered keys. A gap makes getJSONObject throw, and the empty catch
            // below ends the import at that point.
            for (int i = 1; i <= numberOfDays; i++) {
                String dayKey = Integer.toString(i);
                JSONObject dateRecord = dataChild.getJSONObject(dayKey);
                // JSON field names differ in case ("subuh" against "Luhr", "Asr"); each string
                // must match the resource exactly.
                String subuh = dateRecord.getString("subuh");
                String luhar = dateRecord.getString("Luhr");
                String asar = dateRecord.getString("Asr");
                String magrib = dateRecord.getString("Maghrib");
                String isha = dateRecord.getString("Isha");
                String sunrise = dateRecord.getString("sunrise");
                String monthStr = Integer.toString(currentMonth);
                String yearStr = Integer.toString(currentYear);
                // The same location string is written to every row and stored as the row's
                // address.
                locationName = "Kayalpatnam,Tuticorin,TamilNadu";
                // A single PrayerTimes instance is refilled for every day and passed to
                // insertTiming each time.
                timingRecord.setDay(dayKey);
                timingRecord.setMonth(monthStr);
                timingRecord.setYear(yearStr);
                timingRecord.setSubuh(subuh);
                timingRecord.setSunrise(sunrise);
                timingRecord.setLuhar(luhar);
                timingRecord.setAsar(asar);
                timingRecord.setMagrib(magrib);
                timingRecord.setIsha(isha);
                timingRecord.setArea(notFoundText);
                timingRecord.setAddress(locationName);
                timingDatabase.insertTiming(timingRecord);

            }
            // Runs after the import so alarm-sound defaults exist before pages read them through
            // setSoundIcons.
            initPreferences();
            // Fills the page lists from the rows just written. A failure anywhere above skips
            // this, leaving the lists empty and the pager with zero pages.
            loadTimings();

        } catch (Exception e) {

        }

    }

    // Converts a Gregorian date, shifted by a number of days, into its Gregorian parts,
    // Julian day, weekday and tabular Islamic calendar date.
    static double[] gregorianToHijri(boolean todayUnix, double gregorianDate, double gregorianMonth, double gregorianYear, int markDuration) {

        // Starts from the current time. When todayUnix is false, the date arguments are
        // overwritten below by today's date.
        Calendar calendar = Calendar.getInstance();
        // The month becomes 0-based for Calendar.set.
        gregorianMonth = gregorianMonth - 1;

        if (todayUnix) {
            // Keeps the current hour and minute on the given date, so the day shift lands on the
            // same clock time.
            calendar.set((int) gregorianYear, (int) gregorianMonth, (int) gregorianDate, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            // markDuration counts days; 86400000 is the number of milliseconds in a day. An adjust
            // of 1 moves the date one day forward, and a negative value moves it back.
            long offset = markDuration * 86400000;
            calendar.setTimeInMillis(calendar.getTimeInMillis() + offset);

        }

        // The three fields are re-read after the shift, so month and year roll over correctly. A
        // shift of 1 from the last day of a month gives day 1 of the next month.
        gregorianDate = calendar.get(Calendar.DAY_OF_MONTH);
        gregorianMonth = calendar.get(Calendar.MONTH);
        gregorianYear = calendar.get(Calendar.YEAR);

        gregorianMonth = gregorianMonth + 1;
        // The Julian day formula treats January and February as months 13 and 14 of the previous
        // year, so month 2 of year Y becomes month 14 of Y-1.
        if (gregorianMonth < 3) {
            gregorianYear = gregorianYear - 1;
            gregorianMonth = gregorianMonth + 12;
        }

        // Century correction of the Gregorian calendar: for year 2024, year/100 is 20 and 20/4 is
        // 5, so allowance = 2 - 20 + 5 = -13.
        double year = Math.floor(gregorianYear / 100);
        double adjust = Math.floor(year / 4);
        double allowance = 2 - year + adjust;
        double alphaCorrection = 0;

        // Years before 1583 take no century correction. The 1582 branch below handles the
        // changeover month, where October dates after the 4th get -10.
        if (gregorianYear < 1583) {
            allowance = 0;
        }

        if (gregorianYear == 1582) {
            if (gregorianMonth > 10) {
                allowance = -10;
            }
            if (gregorianMonth == 10) {
                allowance = 0;
                if (gregorianDate > 4) {
                    allowance = allowance - 10;
                }

            }

        }

        // Standard Julian day number from year, month and day. 365.25 and 30.6001 spread leap days
        // and month lengths, and the floors drop the fractions.
        double jd = Math.floor((gregorianYear + 4716) * 365.25) + Math.floor((gregorianMonth + 1) * 30.6001) + gregorianDate + allowance - 1524;

        // Above 2299160 the Gregorian correction alpha is applied before the reverse conversion.
        if (jd > 2299160) {
            double alpha = Math.floor((jd - 1867216.25) / 36524.25);
            alphaCorrection = alpha + 1 - Math.floor(alpha / 4);
        }

        // Converts the Julian day back into a Gregorian day, month and year. Month counts above 13
        // wrap to the next year, undoing the January/February shift made above.
        double base = alphaCorrection + jd + 1524;
        double yearCount = Math.floor((base - 122.1) / 365.25);
        double dayCount = base - Math.floor(365.25 * yearCount);
        double monthCount = Math.floor(dayCount / 30.6001);
        double day = dayCount - Math.floor(30.6001 * monthCount);
        double month = monthCount - 1;
        if (monthCount > 13) {
            yearCount = yearCount + 1;
            month = monthCount - 13;
        }
        double resultYear = yearCount - 4716;

        // Weekday from the Julian day: (jd + 1) mod 7 plus 1 gives 1–7, and the return value
        // subtracts 1 for 0–6. For jd 2451545, 2451546 mod 7 is 6, so 7 is computed and 6
        // returned.
        double dow = positiveMod((jd + 1), 7) + 1;

        // Tabular Islamic calendar: days are counted from a fixed Julian day offset and split into
        // 30-year cycles of 10631 days. The year length 354.3666… is 10631/30.
        double daysSinceEpoch = jd - 1948084;
        double cycle = Math.floor(daysSinceEpoch / 10631);
        daysSinceEpoch = daysSinceEpoch - 10631 * cycle;
        // Worked case with 500 days remaining: year in cycle is floor(499.8665/354.3667) = 1; 500
        // - floor(354.5002) leaves 146 days; month is floor(174.5001/29.5) = 5; day is 146 -
        // floor(118.5005) = 28.
        double yearInCycle = Math.floor((daysSinceEpoch - 0.1335) / 354.3666666666667);
        double hijriYear = cycle * 30 + yearInCycle;
        daysSinceEpoch = daysSinceEpoch - Math.floor(yearInCycle * 354.3666666666667 + 0.1335);
        double hijriMonth = Math.floor((daysSinceEpoch + 28.5001) / 29.5);

        // The month estimate can reach 13 on the last days of a year, so it is capped at 12 and
        // the extra days stay in month 12.
        if (hijriMonth == 13) {
            hijriMonth = 12;
        }

        double hijriDate = daysSinceEpoch - Math.floor(29.5001 * hijriMonth - 29);

        // Layout: [0] Gregorian day, [1] 0-based month, [2] year, [3] Julian day minus 1, [4]
        // weekday 0–6, [5] Islamic day, [6] 0-based Islamic month, [7] Islamic year.
        return new double[]{day, month - 1, resultYear, jd - 1, dow - 1, hijriDate, hijriMonth - 1, hijriYear};

    }

    /**
     * Snapshots the parallel lists into arrays, then attaches a fresh adapter. The arrays must be
     * filled before the adapter exists, because getCount and page building read them directly.
     */
    private void setupPager() {
        // All eight arrays come from lists filled in the same loop, so index i in each describes
        // the same day.
        gregorianDates = dateLabelList.toArray(new String[dateLabelList.size()]);
        subuhList1 = subuhList.toArray(new String[subuhList.size()]);
        sunriseList1 = sunriseList.toArray(new String[sunriseList.size()]);
        luharList1 = luharList.toArray(new String[luharList.size()]);
        asarList1 = asarList.toArray(new String[asarList.size()]);
        magribList1 = magribList.toArray(new String[magribList.size()]);
        ishaList1 = ishaList.toArray(new String[ishaList.size()]);
        fullDateList1 = fullDateList.toArray(new String[fullDateList.size()]);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A new adapter causes the pages to be built again, which reruns the page-0 next-prayer
        // logic.
        viewPager.setAdapter(new PrayerPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int value) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the dot indicator follows page changes; pages themselves are not rebuilt
                // here.
                updateDots(position);
            }
        });
    }

    /**
     * Formats an Islamic date as "day - month name - year". The month name must contain no '-'
     * because the page builder reads it back with split("-")[1].
     */
    static String formatHijriDate(double day, double month, double year, int adjust) {
        String[] hijriMonths = {"Muharram", "Safar", "Rabi'ul Awwal", "Rabi'ul Akhir", "Jamathul Awwal", "Jamathul Akhir",
                "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhul Qa'ada", "Dhul Haj"};
        // adjust is passed as the day shift, so the Gregorian date moves by adjust days before
        // conversion.
        double[] hijri = gregorianToHijri(true, day, month, year, adjust);
        // The day is rounded to a long and prints without a fraction. The year is a double and
        // prints with ".0", which the page builder strips with a regex.
        return Math.round(hijri[5]) + " - " + hijriMonths[(int) hijri[6]] + " - " + hijri[7];
    }

    /**
     * Draws a fixed three-dot indicator: the first page lights dot 0, the last page lights dot 2,
     * and every page between lights dot 1. With 30 pages, page 0 lights dot 0, pages 1–28 light
     * dot 1 and page 29 lights dot 2.
     */
    public void updateDots(int position) {
        dotLayout = (LinearLayout) findViewById(R.id.layout_dot);
        // The dot array and its views are rebuilt on every call, after removeAllViews clears the
        // previous ones.
        dots = new TextView[3];
        dotLayout.removeAllViews();
        // Any middle page at index 2 or beyond is folded onto index 1 so it can index the
        // three-dot array.
        if (position >= (dots.length - 1) && position != (prayerRecords.size() - 1)) {
            position = 1;
        }
        if (position == (dots.length - 1) && position != (prayerRecords.size() - 1)) {
            return;
        }
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#9673;"));
            dots[i].setTextSize(20);
            dots[i].setTextColor(ContextCompat.getColor(this, R.color.wallet_bright_foreground_holo_dark));
            dotLayout.addView(dots[i]);
        }

        // The last page is checked first, so with a single page, page 0 lights the last dot rather
        // than the first.
        if (position == (prayerRecords.size() - 1)) {
            dots[dots.length - 1].setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            dots[position].setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Reads rows from the timing table and appends one entry per row to every parallel list. It
     * only appends, so each call adds to whatever the lists already hold.
     */
    public void loadTimings() {

        // The query is passed today's day of month along with the SQL; the first returned row
        // becomes page 0.
        prayerRecords = timingDatabase.queryTimings(timingQuery, today);

        for (int i = 0; i < prayerRecords.size(); i++) {

            day = prayerRecords.get(i).getDay();
            month = prayerRecords.get(i).getMonth();
            year = prayerRecords.get(i).getYear();
            subuhTime = prayerRecords.get(i).getSubuh();
            sunriseTime = prayerRecords.get(i).getSunrise();
            luharTime = prayerRecords.get(i).getLuhar();
            asarTime = prayerRecords.get(i).getAsar();
            magribTime = prayerRecords.get(i).getMagrib();
            ishaTime = prayerRecords.get(i).getIsha();
            area = prayerRecords.get(i).getArea();
            address = prayerRecords.get(i).getAddress();
            // Builds the "day/month/year" label in a reused StringBuilder. setLength(0) after
            // toString empties it for the next row.
            dateElement.append(day);
            dateElement.append("/");
            dateElement.append(month);
            dateElement.append("/");
            dateElement.append(year);
            // Month and day strings are parsed as integers here, so a non-numeric stored value
            // throws out of this loop.
            String monthPadded = PrayerUtils.monthName(Integer.parseInt(month));
            weekdayName = PrayerUtils.dayName(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
            // Produces labels of the form "Weekday, 14 Month 2024", where the names come from
            // PrayerUtils.
            fullDate = weekdayName + ", " + day + " " + monthPadded +" " + year;
            dateLabel = dateElement.toString();
            dateElement.setLength(0);
            addressList.add(new String(address));
            areaList.add(new String(area));
            dateLabelList.add(new String(dateLabel));
            subuhList.add(new String(subuhTime));
            sunriseList.add(new String(sunriseTime));
            luharList.add(new String(luharTime));
            asarList.add(new String(asarTime));
            magribList.add(new String(magribTime));
            ishaList.add(new String(ishaTime));
            weekdayList.add(new String(weekdayName));
            fullDateList.add(new String(fullDate));

        }

    }

    /**
     * Rebuilds the pages only if setupPager has already created the pager.
     */
    public void resetPager() {
        if (viewPager != null) {
            viewPager.setAdapter(new PrayerPagerAdapter());
        }
    }

    /**
     * Clears the foreground flag and sets the silent flag in PrayerUtils before finishing.
     */
    @Override
    public void onBackPressed() {
        PrayerUtils.silentFlag = true;
        PrayerUtils.inForeground = false;
        finish();
    }

    /**
     * Order matters here: the date fields and the database helper are set before the month check,
     * and the month check before the final setupPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_navigation);
        context = this;

        initAnalytics();
        remoteConfigLoader = new RemoteConfigLoader(this);
        remoteConfigLoader.fetchUpdates(this);
        menuHandler = new NavigationHelper(this, context);
        settingsIcon = (ImageView) findViewById(R.id.settingsicon);
        homeIcon = (ImageView) findViewById(R.id.homeicon);
        infoIcon = (ImageView) findViewById(R.id.infoIcon);
        adView = (AdView) findViewById(R.id.adView);
        timingDatabase = new DatabaseHelper(this);
        timingRecord = new PrayerTimes();
        dateElement = new StringBuilder();
        // Today's day, month and year come from the device clock in the default time zone; the
        // month is stored 1-based.
        Date currentDate = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        today = calendar.get(Calendar.DATE);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        // Adding 24 hours and reading the day of month gives tomorrow's day; at month end this
        // wraps to 1.
        calendar.setTimeInMillis(System.currentTimeMillis() + (1000 * 60 * 60 * 24));
        tomorrowDay = calendar.get(Calendar.DAY_OF_MONTH);
        timingDatabase.getTimingCount();

        try {
            // One-time reset: while this flag is true, alarm sounds are reset and the flag
            // cleared, so the reset runs only once.
            if (PreferenceHelper.getBooleanPref(this, "alreadyInstalled", "vesion")){
                PreferenceHelper.putBooleanPref(this, "alreadyInstalled", "vesion", false);
                PreferenceHelper.resetAlarmSounds(this);
            }
            int monthVal = PreferenceHelper.getIntPref(this, "currentMonth", "month");
            // Any stored adjustment overrides the field's default of -1; when none is stored it
            // becomes 0.
            adjustValue = PreferenceHelper.hasPref(this, "currentMonth", "adjustVal") ? PreferenceHelper.getIntPref(this, "currentMonth", "adjustVal") : 0;

            System.out.println("monthVal== " + monthVal + " , currentMonth= " + currentMonth);

            // A stored month different from the current one (including the 0 or missing case)
            // triggers a fresh import. PrayerUtils.ready is cleared so page 0 schedules the next
            // alarm.
            if (monthVal != currentMonth) {
                PrayerUtils.ready = false;
                loadCalendarData();

            } else {
                // The stored month matches, so existing rows are reused and the ready flag is set,
                // which stops page 0 from scheduling alarms again.
                PrayerUtils.ready = true;
                refreshData();
            }

        } catch (Exception e) {}

        // The import path above never calls setupPager itself, so this call is what creates the
        // pager there. The other path reaches this point with the pager already built once.
        setupPager();

    }

    /**
     * Passes toolbar items to NavigationHelper, then lets the superclass handle them as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        menuHandler.handleToolbarItem(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the app as not in the foreground while this screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PrayerUtils.inForeground = false;

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PrayerUtils.inForeground = true;
        // Rereads the day adjustment, which may have changed in another screen, then rebuilds the
        // pages so the Islamic dates use it.
        adjustValue = PreferenceHelper.hasPref(this, "currentMonth", "adjustVal") ? PreferenceHelper.getIntPref(this, "currentMonth", "adjustVal") : 0;
        if (viewPager != null) {
            viewPager.setAdapter(new PrayerPagerAdapter());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        PrayerUtils.inForeground = true;
        // Also runs right after onCreate, so a started activity builds its pages a second time
        // here with the freshly read adjustment.
        adjustValue = PreferenceHelper.hasPref(this, "currentMonth", "adjustVal") ? PreferenceHelper.getIntPref(this, "currentMonth", "adjustVal") : 0;
        if (viewPager != null) {
            viewPager.setAdapter(new PrayerPagerAdapter());
        }
    }

    /**
     * Called by RemoteConfigLoader with the latest published version code. The dialog appears only
     * when that value is higher than the installed version code.
     */
    @Override
    public void onTimesUpdated(int latestVersion) {
        int currentVersion = AppVersion.getVersionCode(getApplicationContext());
        if (latestVersion > currentVersion) {
            AlertDialogHelper alert = new AlertDialogHelper();
            alert.showAlertDialog(Salah_timings.this, getString(R.string.update_alert_title), getString(R.string.update_alert_msg), getString(R.string.update_alert_posButton), getString(R.string.update_alert_negButton));
        }
    }

    /**
     * Rows returned by the last query. updateDots uses its size as the page count.
     */
    ArrayList<PrayerTimes> prayerRecords = new ArrayList<PrayerTimes>();
    DatabaseHelper timingDatabase;
    ImageView settingsIcon, homeIcon;
    ImageView infoIcon;
    PrayerTimes timingRecord;
    /**
     * SQL passed to queryTimings together with the day of month.
     */
    String timingQuery = "SELECT * FROM timing";
    LayoutInflater inflater;
    public ViewPager viewPager;
    NavigationHelper menuHandler;
    RemoteConfigLoader remoteConfigLoader;
    int today;
    int currentYear;
    int currentMonth;
    String currentDate;
    String currentDay;
    Context context;
    String day, month, year, subuhTime, sunriseTime, luharTime, asarTime, magribTime, ishaTime, area, address, weekdayName, dateLabel, fullDate;
    ArrayList<String> dateLabelList = new ArrayList<String>();
    ArrayList<String> areaList = new ArrayList<String>();
    ArrayList<String> subuhList = new ArrayList<String>();
    ArrayList<String> sunriseList = new ArrayList<String>();
    ArrayList<String> luharList = new ArrayList<String>();
    ArrayList<String> asarList = new ArrayList<String>();
    ArrayList<String> magribList = new ArrayList<String>();
    ArrayList<String> ishaList = new ArrayList<String>();
    ArrayList<String> addressList = new ArrayList<String>();
    ArrayList<String> weekdayList = new ArrayList<String>();
    ArrayList<String> fullDateList = new ArrayList<String>();
    String notFoundText = "Not Found";
    private String locationName = " ";
    /**
     * Static, so it is shared across instances. It holds the Islamic day shift from preferences
     * and is replaced in onCreate, onRestart and onResume before pages use it.
     */
    static int adjustValue = -1;
    /**
     * Next-prayer flags. They are written only while building page 0 and read while building every
     * page and its countdown, so page 0 must be built before the others for their highlighting to
     * be current.
     */
    boolean isSubuhNext;
    boolean isLuharNext;
    boolean isMagribNext;
    boolean isIshaNext;
    boolean isAsarNext;
    boolean isSubuhTomorrow;
    /**
     * Tomorrow's day of month. The month-rollover path in the page builder overwrites it with 1.
     */
    int tomorrowDay;
    /**
     * Array snapshots of the lists, indexed by page position; getCount uses subuhList1's length.
     */
    String[] gregorianDates;
    String[] subuhList1;
    String[] sunriseList1;
    String[] luharList1;
    String[] asarList1;
    String[] magribList1;
    String[] ishaList1;
    String[] fullDateList1;
    StringBuilder dateElement;
    /**
     * Filled by setPrimaryItem with the next page's sunrise time and date label, and passed to
     * Settings.
     */
    String sunriseCurrentView = "";
    String dateNextView = "";
    String speakerOn = "@drawable/speaker_on";
    String speakerOff = "@drawable/speaker_off";
    String sunOn = "@drawable/sun_on";
    String sunOff = "@drawable/sun_off";
    AdView adView = null;
    TextView[] dots;
    LinearLayout dotLayout;

    /**
     * Builds one page per stored day from the array snapshots; the position is the index into
     * every array.
     */
    class PrayerPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup containerCollection, final int position) {

            // Inflated without a parent; the view is added to the pager further down.
            View mView = inflater.inflate(R.layout.page, null);
            // The banner is loaded into the activity's shared ad view each time a page is built.
            AdManager.loadBannerAd(adView);
            setupDatePicker(mView, position);
            setNavigationClicks(position);

            // Only today's page works out the next prayer and schedules its alarm; the flags it
            // sets are then used by all pages.
            if (position == 0) {

                updateDots(viewPager.getCurrentItem());

                Calendar rightNow = Calendar.getInstance();
                int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
                int currentMinute = rightNow.get(Calendar.MINUTE);
                // Now and each prayer time go through the same toMillis call on today's date, so
                // comparisons are at minute precision. Month is passed 0-based.
                long currentTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, currentHour, currentMinute, 0);
                // Subuh and Luhar hours are used as stored. Asar, Magrib and Isha below get 12
                // added, so those three are stored in 12-hour form. An Asar of "3:45" becomes
                // 15:45.
                String alarmSubuhTimeTemp = subuhList1[position];
                String[] alarmSubuhTimeTempSplit = alarmSubuhTimeTemp.split(":");
                int alarmSubuhHour = Integer.valueOf(alarmSubuhTimeTempSplit[0].trim());
                int alarmSubuhMinute = Integer.valueOf(alarmSubuhTimeTempSplit[1].trim());
                long alarmSubuhTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, alarmSubuhHour, alarmSubuhMinute, 0);

                // When no alarm is registered, the ready flag is cleared so one of the branches
                // below schedules the next prayer.
                if (!AlarmScheduler.isAlarmScheduled(context)) {
                    PrayerUtils.ready = false;
                }

                // The checks run in day order, and the first prayer still later than now becomes
                // the next one. Each branch clears the other flags it handles before setting its
                // own.
                if (currentTime < alarmSubuhTime) {
                    rightNow.setTimeInMillis(alarmSubuhTime);
                    isSubuhNext = true;
                    isLuharNext = false;
                    isAsarNext = false;
                    isMagribNext = false;
                    isIshaNext = false;
                    isSubuhTomorrow = false;
                    if (!PrayerUtils.ready) {
                        AlarmScheduler.scheduleAlarm(Salah_timings.this, alarmSubuhTime, "subhu");
                    }

                } else {
                    String alarmLuharTimeTemp = luharList1[position];
                    String[] alarmLuharTimeTempSplit = alarmLuharTimeTemp.split(":");

                    int alarmLuharHour = Integer.valueOf(alarmLuharTimeTempSplit[0].trim());
                    int alarmLuharMinute = Integer.valueOf(alarmLuharTimeTempSplit[1].trim());
                    long alarmLuharTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, alarmLuharHour, alarmLuharMinute, 0);

                    // Reached only when Subuh has already passed.
                    if (currentTime < alarmLuharTime) {
                        isLuharNext = true;
                        isSubuhNext = false;
                        isAsarNext = false;
                        isMagribNext = false;
                        isIshaNext = false;
                        isSubuhTomorrow = false;
                        if (!PrayerUtils.ready) {
                            AlarmScheduler.scheduleAlarm(Salah_timings.this, alarmLuharTime, "luhar");
                        }

                    } else {
                        String alarmAsarTimeTemp = asarList1[position];
                        String[] alarmLuharTimeTempSplit1 = alarmAsarTimeTemp.split(":");
                        int alarmAsarHour = Integer.valueOf(alarmLuharTimeTempSplit1[0].trim());
                        int alarmAsarMinute = Integer.valueOf(alarmLuharTimeTempSplit1[1].trim());
                        // The local keeps its Luhar name but now holds Asar's time, with 12 added
                        // to the stored hour.
                        alarmLuharTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, alarmAsarHour + 12, alarmAsarMinute, 0);

                        if (currentTime < alarmLuharTime) {

                            isAsarNext = true;
                            isLuharNext = false;
                            isSubuhNext = false;
                            isMagribNext = false;
                            isIshaNext = false;
                            isSubuhTomorrow = false;
                            if (!PrayerUtils.ready) {
                                AlarmScheduler.scheduleAlarm(Salah_timings.this, alarmLuharTime, "asar");
                            }

                        } else {
                            String alarmMagribTimeTemp = magribList1[position];
                            String[] alarmMagribTimeTempSplit1 = alarmMagribTimeTemp.split(":");
                            int alarmMagribHour = Integer.valueOf(alarmMagribTimeTempSplit1[0].trim());
                            int alarmMagribMinute = Integer.valueOf(alarmMagribTimeTempSplit1[1].trim());
                            // Reuses the same local for Magrib, again with 12 added to the hour.
                            alarmLuharTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, alarmMagribHour + 12, alarmMagribMinute, 0);

                            if (currentTime < alarmLuharTime) {

                                isMagribNext = true;
                                isLuharNext = false;
                                isSubuhNext = false;
                                isAsarNext = false;
                                isIshaNext = false;
                                isSubuhTomorrow = false;
                                if (!PrayerUtils.ready) {
                                    AlarmScheduler.scheduleAlarm(Salah_timings.this, alarmLuharTime, "magrib");
                                }

                            } else {
                                String alarmIshaTimeTemp = ishaList1[position];
                                String[] alarmIshaTimeTempSplit1 = alarmIshaTimeTemp.split(":");
                                int alarmIshaHour = Integer.valueOf(alarmIshaTimeTempSplit1[0].trim());
                                int alarmIshaMinute = Integer.valueOf(alarmIshaTimeTempSplit1[1].trim());
                                // Isha is the last prayer checked for today; if it has also
                                // passed, tomorrow's Subuh becomes next.
                                long alarmIshaTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, alarmIshaHour + 12, alarmIshaMinute, 0);

                                if (currentTime < alarmIshaTime) {
                                    isIshaNext = true;
                                    isLuharNext = false;
                                    isSubuhNext = false;
                                    isAsarNext = false;
                                    isMagribNext = false;
                                    isSubuhTomorrow = false;
                                    if (!PrayerUtils.ready) {
                                        AlarmScheduler.scheduleAlarm(Salah_timings.this, alarmIshaTime, "isha");
                                    }

                                } else {
                                    try {
                                        // Tomorrow's Subuh is read from the next page's entry. On
                                        // the last stored day, position + 1 is out of range and
                                        // the catch handles it.
                                        alarmIshaTimeTemp = subuhList1[position + 1];
                                        alarmIshaTimeTempSplit1 = alarmIshaTimeTemp.split(":");
                                        alarmIshaHour = Integer.valueOf(alarmIshaTimeTempSplit1[0].trim());
                                        alarmIshaMinute = Integer.valueOf(alarmIshaTimeTempSplit1[1].trim());
                                        // Uses tomorrowDay with the current month and year.
                                        long alarmSubuhTomorrow = PrayerUtils.toMillis(tomorrowDay, currentMonth - 1, currentYear, alarmIshaHour, alarmIshaMinute, 0);
                                        isSubuhTomorrow = true;
                                        isLuharNext = false;
                                        isSubuhNext = false;
                                        isAsarNext = false;
                                        isMagribNext = false;
                                        isIshaNext = false;
                                        if (!PrayerUtils.ready) {
                                            AlarmScheduler.scheduleAlarm(Salah_timings.this, alarmSubuhTomorrow, "subhu");
                                        }

                                    } catch (ArrayIndexOutOfBoundsException ae) {

                                        // Today is the last stored day, so tomorrow is day 1 of
                                        // the next month, at today's Subuh time. December wraps
                                        // to January of the next year.
                                        int nextMonth = currentMonth;
                                        // Only the rollover case reassigns tomorrowDay, and the
                                        // field keeps the value 1 afterwards.
                                        tomorrowDay = 1;
                                        nextMonth = nextMonth == 12 ? 1 : nextMonth + 1;
                                        String[] subuhParts = subuhList1[position].split(":");

                                        // The year advances only when the next month is January.
                                        // From month 12, Subuh at "5:02" is set for day 1 of month
                                        // 1 in currentYear + 1.
                                        long alarmSubuhTomorrow = PrayerUtils.toMillis(tomorrowDay, nextMonth - 1, nextMonth == 1 ? currentYear + 1 : currentYear, Integer.valueOf(subuhParts[0].trim()), Integer.valueOf(subuhParts[1].trim()), 0);
                                        isSubuhTomorrow = true;
                                        if (!PrayerUtils.ready) {
                                            AlarmScheduler.scheduleAlarm(Salah_timings.this, alarmSubuhTomorrow, "subhu");
                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

            // Every page, including page 0, converts its own "day/month/year" label.
            currentDate = gregorianDates[position];
            String[] dateStrings = currentDate.split("/");
            double day = Double.parseDouble(dateStrings[0]);
            double m = Double.parseDouble(dateStrings[1]);
            double y = Double.parseDouble(dateStrings[2]);

            // On today's page the Islamic date is shifted one day forward once Isha is the next
            // prayer. For the later pages the stored adjustment is used unchanged.
            int adjust = adjustValue;
            if (position == 0 && isIshaNext == true) {
                adjust = adjustValue + 1;
            } else if (position == 0 && isSubuhTomorrow == true) {

                // For tomorrow's Subuh on page 0, the extra day applies only when the hour is
                // above 12. Between midnight and 12:59 the unshifted adjustment is used.
                Calendar tempCalendar = Calendar.getInstance();
                int hour = tempCalendar.get(Calendar.HOUR_OF_DAY);
                tempCalendar.get(Calendar.MINUTE);
                if (hour > 12) {
                    adjust = adjustValue + 1;
                }

            }

            // The regex removes the ".0" that the double year carries, so "… - 1445.0" shows as "…
            // - 1445".
            String hijriDate = formatHijriDate(day, m, y, adjust).replaceAll("\\.0+$", "");
            TextView hijriHeader = (TextView) mView.findViewById(R.id.id_hijri);
            hijriHeader.setText(hijriDate);
            hijriHeader.setTypeface(loadFont());
            TextView date1tv = (TextView) mView.findViewById(R.id.id_date1);
            date1tv.setText(fullDateList1[position]);
            date1tv.setTypeface(loadFont());
            // Part 1 of "day - month - year" is the Islamic month name, used below to switch the
            // Ramadan Subuh display.
            String hijriMonth = hijriDate.split("-")[1].trim();

            if (hijriMonth.equals("Ramadan")) {
                String current_Subuh = subuhList1[position];
                String[] timeParts = current_Subuh.split(":");
                Calendar calendar = Calendar.getInstance();
                // Only the hour and minute of the result are read after adding
                // PrayerUtils.negativeOffsetMillis. The Ramadan Subuh shown is the stored time
                // moved by that offset.
                calendar.set(Integer.valueOf(dateStrings[2]), Integer.valueOf(dateStrings[1]), Integer.valueOf(dateStrings[0]), Integer.valueOf(timeParts[0]), Integer.valueOf(timeParts[1]), 0);
                calendar.setTimeInMillis(calendar.getTimeInMillis() + PrayerUtils.negativeOffsetMillis);
                // Calendar.HOUR gives a 12-hour value (0–11) and the minutes are zero-padded, so
                // the output looks like "4:35 AM".
                String newSubuh = calendar.get(Calendar.HOUR) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)) + " AM";
                TextView subuhtv = (TextView) mView.findViewById(R.id.id_subuh);
                subuhtv.setText(newSubuh);
                subuhtv.setTypeface(loadFont());
                // Subuh is highlighted either on page 0 when it is next today, or on page 1 when
                // tomorrow's Subuh is next.
                if ((isSubuhNext == true && position == 0) || (isSubuhTomorrow == true && position == 1)) {
                    ((TextView) mView.findViewById(R.id.id_subuh)).setTextColor(Color.parseColor("#3cc070"));
                    ((TextView) mView.findViewById(R.id.id_subuh)).setTypeface(loadFont());
                    ((TextView) mView.findViewById(R.id.id_subuh_middle)).setTextColor(Color.parseColor("#3cc070"));
                    ((TextView) mView.findViewById(R.id.id_subuh_middle)).setTypeface(loadFont());
                    ((TextView) mView.findViewById(R.id.id_subuh_text)).setTextColor(Color.parseColor("#3cc070"));
                    ((TextView) mView.findViewById(R.id.id_subuh_text)).setTypeface(loadFont());
                }

            } else {
                ((TextView) mView.findViewById(R.id.id_subuh)).setText(subuhList1[position] + " AM");
                ((TextView) mView.findViewById(R.id.id_subuh)).setTypeface(loadFont());
                // The non-Ramadan branch shows the stored Subuh time unchanged, with " AM"
                // appended.
                if (isSubuhNext == true && position == 0) {
                    ((TextView) mView.findViewById(R.id.id_subuh)).setTextColor(Color.parseColor("#3cc070"));
                    ((TextView) mView.findViewById(R.id.id_subuh_middle)).setTextColor(Color.parseColor("#3cc070"));
                    ((TextView) mView.findViewById(R.id.id_subuh_text)).setTextColor(Color.parseColor("#3cc070"));
                    ((TextView) mView.findViewById(R.id.id_subuh_text)).setTypeface(loadFont());
                } else if (isSubuhTomorrow == true && position == 1) {
                    ((TextView) mView.findViewById(R.id.id_subuh)).setTextColor(Color.parseColor("#3cc070"));
                    ((TextView) mView.findViewById(R.id.id_subuh)).setTypeface(loadFont());
                    ((TextView) mView.findViewById(R.id.id_subuh_middle)).setTextColor(Color.parseColor("#3cc070"));
                    ((TextView) mView.findViewById(R.id.id_subuh_middle)).setTypeface(loadFont());
                    ((TextView) mView.findViewById(R.id.id_subuh_text)).setTextColor(Color.parseColor("#3cc070"));
                    ((TextView) mView.findViewById(R.id.id_subuh_text)).setTypeface(loadFont());
                }

            }

            ((TextView) mView.findViewById(R.id.id_subuh_text)).setTypeface(loadFont());
            ((TextView) mView.findViewById(R.id.id_sunrise)).setText(sunriseList1[position] + " AM");
            ((TextView) mView.findViewById(R.id.id_sunrise)).setTypeface(loadFont());
            ((TextView) mView.findViewById(R.id.id_luhar)).setText(luharList1[position] + " PM");
            ((TextView) mView.findViewById(R.id.id_luhar)).setTypeface(loadFont());
            ((TextView) mView.findViewById(R.id.id_luhar_text)).setTypeface(loadFont());
            // Luhar, Asar, Magrib and Isha are highlighted only on page 0, because their flags
            // describe today.
            if (isLuharNext == true && position == 0) {
                ((TextView) mView.findViewById(R.id.id_luhar)).setTextColor(Color.parseColor("#3cc070"));
                ((TextView) mView.findViewById(R.id.id_luhar_middle)).setTextColor(Color.parseColor("#3cc070"));
                ((TextView) mView.findViewById(R.id.id_luhar_text)).setTextColor(Color.parseColor("#3cc070"));
            }
            ((TextView) mView.findViewById(R.id.id_asar)).setText(asarList1[position] + " PM");
            ((TextView) mView.findViewById(R.id.id_asar)).setTypeface(loadFont());
            ((TextView) mView.findViewById(R.id.id_asar_text)).setTypeface(loadFont());
            if (isAsarNext == true && position == 0) {
                ((TextView) mView.findViewById(R.id.id_asar)).setTextColor(Color.parseColor("#3cc070"));
                ((TextView) mView.findViewById(R.id.id_asar_middle)).setTextColor(Color.parseColor("#3cc070"));
                ((TextView) mView.findViewById(R.id.id_asar_text)).setTextColor(Color.parseColor("#3cc070"));
            }
            ((TextView) mView.findViewById(R.id.id_magrib)).setText(magribList1[position] + " PM");
            ((TextView) mView.findViewById(R.id.id_magrib)).setTypeface(loadFont());
            ((TextView) mView.findViewById(R.id.id_magrib_text)).setTypeface(loadFont());
            if (isMagribNext == true && position == 0) {
                ((TextView) mView.findViewById(R.id.id_magrib)).setTextColor(Color.parseColor("#3cc070"));
                ((TextView) mView.findViewById(R.id.id_magrib_middle)).setTextColor(Color.parseColor("#3cc070"));
                ((TextView) mView.findViewById(R.id.id_magrib_text)).setTextColor(Color.parseColor("#3cc070"));
            }
            ((TextView) mView.findViewById(R.id.id_isha)).setText(ishaList1[position] + " PM");
            ((TextView) mView.findViewById(R.id.id_isha)).setTypeface(loadFont());
            ((TextView) mView.findViewById(R.id.id_isha_text)).setTypeface(loadFont());
            if (isIshaNext == true && position == 0) {
                ((TextView) mView.findViewById(R.id.id_isha)).setTextColor(Color.parseColor("#3cc070"));
                ((TextView) mView.findViewById(R.id.id_isha_middle)).setTextColor(Color.parseColor("#3cc070"));
                ((TextView) mView.findViewById(R.id.id_isha_text)).setTextColor(Color.parseColor("#3cc070"));
            }
            ((TextView) mView.findViewById(R.id.id_sunrise_txt)).setTypeface(loadFont());
            // The countdown, sound icons and toggles are all refreshed for every page, but the
            // countdown and toggles are hidden on pages after 0.
            setNextPrayerText(position, mView, hijriMonth);
            // Receives the Gregorian day of month in the position argument.
            setSoundIcons((int) day, mView);
            setAlarmToggles(position, mView);
            // Only today's page keeps the countdown visible.
            if (position > 0) {
                ((TextView) mView.findViewById(R.id.nxtwaqthHours)).setVisibility(View.GONE);
            }
            ((TextView) mView.findViewById(R.id.nxtwaqthHours)).setTypeface(loadFont());
            ((ViewPager) containerCollection).addView(mView, 0);

            // The inflated view itself is the page key, which isViewFromObject relies on.
            return mView;

        }

        /**
         * Removes the view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(ViewGroup containerCollection, int position, Object view) {
            ((ViewPager) containerCollection).removeView((View) view);

        }

        @Override
        public int getCount() {
            // The page count is the number of stored days in the Subuh snapshot; an empty snapshot
            // gives no pages.
            return subuhList1.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, since instantiateItem returns the page view as its key.
            return view == object;
        }

        /**
         * Called for the page becoming current. It stores the following page's sunrise time and
         * date label for the settings screen, falling back to the current page on the last one.
         */
        @Override
        public void setPrimaryItem(ViewGroup containerCollection, int position, Object view) {

            try {
                String sunrise = sunriseList1[position];
                int srIndex = position + 1;
                // On the last page, position + 1 is out of range, so the
                // ArrayIndexOutOfBoundsException branch below runs instead.
                sunriseCurrentView = sunriseList1[srIndex];
                dateNextView = gregorianDates[srIndex];
                String[] dateElements = gregorianDates[position].split("/");
                currentDay = dateElements[0];
                // The sunrise computation below runs only while the ready flag is cleared.
                if (!PrayerUtils.ready) {
                    Calendar rightNow = Calendar.getInstance();
                    int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
                    int currentMinute = rightNow.get(Calendar.MINUTE);
                    // Now and today's sunrise both use today's date with minute precision, so they
                    // can be compared directly.
                    long currentTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, currentHour, currentMinute, 0);
                    sunrise.split(":");
                    String sunriseTempSplit[] = sunrise.split(":");
                    int alarmSunHour = Integer.parseInt(sunriseTempSplit[0]);
                    int alarmSunMinute = Integer.parseInt(sunriseTempSplit[1]);
                    long alarmSunTime = PrayerUtils.toAlarmMillis(today, currentMonth - 1, currentYear, alarmSunHour, alarmSunMinute, 0);
                    // Once today's sunrise has passed, the next page's sunrise time and date are
                    // converted through toAlarmMillis.
                    if (currentTime >= alarmSunTime) {
                        String sunrisecurrentViewTempSplit[] = sunriseCurrentView.split(":");
                        int alarmSunSetHour = Integer.parseInt(sunrisecurrentViewTempSplit[0]);
                        int alarmSunSetMinute = Integer.parseInt(sunrisecurrentViewTempSplit[1]);
                        String dateNextViewTempSplit[] = dateNextView.split("/");
                        int alarmSunSetDay = Integer.parseInt(dateNextViewTempSplit[0]);
                        int alarmSunSetMonth = Integer.parseInt(dateNextViewTempSplit[1]);
                        int alarmSunSetYear = Integer.parseInt(dateNextViewTempSplit[2]);
                        // Month is passed 0-based, so a next-page label with month 3 passes 2.
                        PrayerUtils.toAlarmMillis(Integer.valueOf(alarmSunSetDay), Integer.valueOf(alarmSunSetMonth) - 1, Integer.valueOf(alarmSunSetYear), Integer.valueOf(alarmSunSetHour), Integer.valueOf(alarmSunSetMinute), 0);

                    }

                }

            } catch (ArrayIndexOutOfBoundsException ae) {
                // Last-page case: the current page's sunrise and date stand in for the next page.
                String sunrise = sunriseList1[position];
                sunriseCurrentView = sunriseList1[position];
                dateNextView = gregorianDates[position];
                String[] dateElements = gregorianDates[position].split("/");
                currentDay = dateElements[0];
                if (!PrayerUtils.ready) {
                    Calendar rightNow = Calendar.getInstance();
                    int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
                    int currentMinute = rightNow.get(Calendar.MINUTE);
                    long currentTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, currentHour, currentMinute, 0);
                    sunrise.split(":");
                    String sunriseTempSplit[] = sunrise.split(":");
                    int alarmSunHour = Integer.parseInt(sunriseTempSplit[0]);
                    int alarmSunMinute = Integer.parseInt(sunriseTempSplit[1]);
                    long alarmSunTime = PrayerUtils.toAlarmMillis(today, currentMonth - 1, currentYear, alarmSunHour, alarmSunMinute, 0);

                    if (currentTime >= alarmSunTime) {
                        String sunrisecurrentViewTempSplit[] = sunriseCurrentView.split(":");
                        int alarmSunsetHour = Integer.parseInt(sunrisecurrentViewTempSplit[0]);
                        int alarmSunsetMinute = Integer.parseInt(sunrisecurrentViewTempSplit[1]);
                        String dateNextViewTempSplit[] = dateNextView.split("/");
                        // The target becomes day 1 of the following month. Month 12 wraps to 1 and
                        // increments the year first, so December moves to January of the next
                        // year.
                        int alarmSunsetDay = Integer.parseInt("1");
                        int alarmSunsetMonth = Integer.parseInt(dateNextViewTempSplit[1]);
                        int alarmSunsetYear = Integer.parseInt(dateNextViewTempSplit[2]);
                        if (alarmSunsetMonth == 12) {
                            alarmSunsetYear++;
                        }
                        alarmSunsetMonth = alarmSunsetMonth == 12 ? 1 : alarmSunsetMonth + 1;
                        PrayerUtils.toAlarmMillis(Integer.valueOf(alarmSunsetDay), Integer.valueOf(alarmSunsetMonth) - 1, Integer.valueOf(alarmSunsetYear), Integer.valueOf(alarmSunsetHour), Integer.valueOf(alarmSunsetMinute), 0);

                    }

                }

            } catch (Exception e) {
                // Any other failure, such as a malformed time string, falls back to the current
                // page's values without the sunrise step.
                sunriseCurrentView = sunriseList1[position];
                dateNextView = gregorianDates[position];

            }

        }

        /**
         * Writes "N hours M minutes to X" into the page's countdown for whichever next-prayer flag
         * page 0 set. The hour offsets match those used when the flags were chosen.
         */
        private void setNextPrayerText(int position, View view, String hijriMonth) {
            Calendar rightNow = Calendar.getInstance();
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            // Now is expressed on today's date, like every target time, so the difference is a
            // plain millisecond count.
            long currentTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, hour, minute, 0);
            long alarmSubuhTime;

            // Flags are checked in day order, and only the first true one produces text.
            if (isSubuhNext == true) {

                String[] alarmSubuhTimeSplit1 = subuhList1[position].split(":");
                alarmSubuhTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, Integer.parseInt(alarmSubuhTimeSplit1[0]), Integer.parseInt(alarmSubuhTimeSplit1[1]), 0);
                // During Ramadan the Subuh target is shifted by the same offset as its display, so
                // the countdown matches the time shown.
                if (hijriMonth.equals("Ramadan")) {
                    alarmSubuhTime = alarmSubuhTime + PrayerUtils.negativeOffsetMillis;

                }

                // The difference is split into whole hours and leftover minutes. 5,400,000 ms
                // gives 1 hour and 90 % 60 = 30 minutes, shown as "1 hour 30 minutes to Subhu".
                currentTime = alarmSubuhTime - currentTime;
                rightNow.setTimeInMillis(currentTime);
                int hours = (int) (currentTime / (1000 * 60 * 60));
                int mins = (int) (((currentTime / (1000 * 60)) % 60));
                String minutes = " minutes";
                // Singular "minute" only when exactly one minute remains after the hours.
                if (mins == 1) {
                    minutes = " minute";
                }

                // Under one minute left (both values zero) shows "Time for …" instead of a
                // countdown.
                if (hours == 0) {
                    if (mins == 0) {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText("Time for Subhu");
                    } else {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(Math.abs(mins) + minutes + " to Subhu");
                    }
                } else if (hours == 1) {
                    ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hour " + Math.abs(mins) + minutes + " to Subhu");
                } else {
                    ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hours " + Math.abs(mins) + minutes + " to Subhu");
                }

            } else if (isLuharNext == true) {
                String alarmLuharTempTemp = luharList1[position];
                String[] alarmLuharTempSplit1 = alarmLuharTempTemp.split(":");
                alarmSubuhTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, Integer.parseInt(alarmLuharTempSplit1[0]), Integer.parseInt(alarmLuharTempSplit1[1]), 0);
                currentTime = alarmSubuhTime - currentTime;
                rightNow.setTimeInMillis(currentTime);
                int hours = (int) (currentTime / (1000 * 60 * 60));
                int mins = (int) (((currentTime / (1000 * 60)) % 60));
                String minutes = " minutes";
                if (mins == 1) {
                    minutes = " minute";
                }

                if (hours == 0) {
                    if (mins == 0) {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText("Time for Luhar");
                    } else {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(Math.abs(mins) + minutes + " to Luhar");
                    }
                } else if (hours == 1) {
                    ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hour " + Math.abs(mins) + minutes + " to Luhar");
                } else {
                    ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hours " + Math.abs(mins) + minutes + " to Luhar");
                }

            } else if (isAsarNext == true) {
                String alarmAsarTempTemp = asarList1[position];
                String[] alarmAsarTempSplit1 = alarmAsarTempTemp.split(":");
                // Asar's stored hour gets 12 added here, matching the check on page 0.
                alarmSubuhTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, Integer.parseInt(alarmAsarTempSplit1[0]) + 12, Integer.parseInt(alarmAsarTempSplit1[1]), 0);
                currentTime = alarmSubuhTime - currentTime;
                rightNow.setTimeInMillis(currentTime);
                int hours = (int) (currentTime / (1000 * 60 * 60));
                int mins = (int) (((currentTime / (1000 * 60)) % 60));
                String minutes = " minutes";
                if (mins == 1) {
                    minutes = " minute";
                }

                if (hours == 0) {
                    if (mins == 0) {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText("Time for Asar");
                    } else {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(Math.abs(mins) + minutes + " to Asar");
                    }
                } else if (hours == 1) {
                    ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hour " + Math.abs(mins) + minutes + " to Asar");
                } else {
                    ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hours " + Math.abs(mins) + minutes + " to Asar");
                }

            } else if (isMagribNext == true) {
                String alarmMagribTempTemp = magribList1[position];
                String[] alarmMagribTempSplit1 = alarmMagribTempTemp.split(":");
                // Magrib's stored hour gets 12 added here as well.
                alarmSubuhTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, Integer.parseInt(alarmMagribTempSplit1[0]) + 12, Integer.parseInt(alarmMagribTempSplit1[1]), 0);
                currentTime = alarmSubuhTime - currentTime;
                rightNow.setTimeInMillis(currentTime);
                int hours = (int) (currentTime / (1000 * 60 * 60));
                int mins = (int) (((currentTime / (1000 * 60)) % 60));
                String minutes = " minutes";
                if (mins == 1) {
                    minutes = " minute";
                }

                if (hours == 0) {
                    if (mins == 0) {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText("Time for Magrib");
                    } else {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(Math.abs(mins) + minutes + " to Magrib");
                    }
                } else if (hours == 1) {
                    ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hour " + Math.abs(mins) + minutes + " to Magrib");
                } else {
                    ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hours " + Math.abs(mins) + minutes + " to Magrib");
                }

            } else if (isIshaNext == true) {
                String alarmIshaTempTemp = ishaList1[position];
                String[] alarmIshaTempSplit1 = alarmIshaTempTemp.split(":");
                // Isha's stored hour gets 12 added here as well.
                alarmSubuhTime = PrayerUtils.toMillis(today, currentMonth - 1, currentYear, Integer.parseInt(alarmIshaTempSplit1[0]) + 12, Integer.parseInt(alarmIshaTempSplit1[1]), 0);
                currentTime = alarmSubuhTime - currentTime;
                rightNow.setTimeInMillis(currentTime);
                int hours = (int) (currentTime / (1000 * 60 * 60));
                int mins = (int) (((currentTime / (1000 * 60)) % 60));
                String minutes = " minutes";
                if (mins == 1) {
                    minutes = " minute";
                }
                if (hours == 0) {
                    if (mins == 0) {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText("Time for Isha");
                    } else {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(Math.abs(mins) + minutes + " to Isha");
                    }
                } else if (hours == 1) {
                    ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hour " + Math.abs(mins) + minutes + " to Isha");
                } else {
                    ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hours " + Math.abs(mins) + minutes + " to Isha");
                }

            } else if (isSubuhTomorrow == true) {
                try {
                    // Tomorrow's Subuh comes from the next page's time and date label; on the last
                    // page this index is out of range and the catch takes over.
                    String alarmSubuhTimeTemp = subuhList1[position + 1];
                    String[] timeParts = alarmSubuhTimeTemp.split(":");
                    int alarmSubuhHour = Integer.parseInt(timeParts[0]);
                    int alarmSubuhMinute = Integer.parseInt(timeParts[1]);
                    String currentDate = gregorianDates[position + 1];
                    String[] dateParts = currentDate.split("/");
                    int subuhDay = Integer.parseInt(dateParts[0]);
                    int subuhMonth = Integer.parseInt(dateParts[1]);
                    int subuhYear = Integer.parseInt(dateParts[2]);
                    subuhMonth = subuhMonth - 1;
                    // The target uses the next page's own date, so a countdown across midnight
                    // into the next month stays correct.
                    alarmSubuhTime = PrayerUtils.toMillis(subuhDay, subuhMonth, subuhYear, alarmSubuhHour, alarmSubuhMinute, 0);

                    if (hijriMonth.equals("Ramadan")) {
                        alarmSubuhTime = alarmSubuhTime + PrayerUtils.negativeOffsetMillis;
                    }

                    currentTime = alarmSubuhTime - currentTime;
                    rightNow.setTimeInMillis(currentTime);
                    // Total minutes are kept whole here and reduced with % 60 when shown, which
                    // gives the same split as the other branches.
                    int minutes = (int) (currentTime / 1000 / 60);
                    int hours = (int) (currentTime / (1000 * 60 * 60));
                    String minuteLabel = " minutes";
                    if ((int) (currentTime / 60000 % 60) % 60 == 1) {
                        minuteLabel = " minute";
                    }

                    if (hours == 0) {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(Math.abs((minutes) % 60) + minuteLabel + " to Subhu");
                    } else if (hours == 1) {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hour " + Math.abs(minutes % 60) + minuteLabel + " to Subhu");
                    } else {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hours " + Math.abs(minutes % 60) + minuteLabel + " to Subhu");
                    }

                } catch (ArrayIndexOutOfBoundsException ae) {
                    String alarmSubuhTimeTemp = subuhList1[position];
                    String[] timeParts = alarmSubuhTimeTemp.split(":");
                    String currentDate = gregorianDates[position];
                    String[] dateParts = currentDate.split("/");
                    // Last stored day: the target is day 1 of the next month at the current page's
                    // Subuh time. A month of 12 wraps to 1 and raises the year.
                    int subuhDay = 1;
                    int subuhMonth = Integer.parseInt(dateParts[1]);
                    int subuhYear = Integer.parseInt(dateParts[2]);
                    subuhMonth = subuhMonth == 12 ? 1 : subuhMonth + 1;
                    subuhYear = subuhMonth == 1 ? subuhYear + 1 : subuhYear;
                    int alarmSubuhHour = Integer.parseInt(timeParts[0]);
                    int alarmSubuhMinute = Integer.parseInt(timeParts[1]);
                    // Month goes back to 0-based for toMillis.
                    alarmSubuhTime = PrayerUtils.toMillis(subuhDay, subuhMonth - 1, subuhYear, alarmSubuhHour, alarmSubuhMinute, 0);

                    currentTime = alarmSubuhTime - currentTime;
                    rightNow.setTimeInMillis(currentTime);
                    int minutes = (int) (currentTime / 1000 / 60);
                    int hours = (int) (currentTime / (1000 * 60 * 60));
                    String minuteLabel = " minutes";
                    if ((int) (currentTime / 60000 % 60) % 60 == 1) {
                        minuteLabel = " minute";
                    }

                    // This fallback has only two cases, so a single remaining hour also takes the
                    // "hours" wording.
                    if (hours == 0) {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(Math.abs((minutes) % 60) + minuteLabel + " to Subhu");
                    } else {
                        ((TextView) view.findViewById(R.id.nxtwaqthHours)).setText(hours + " hours " + Math.abs(minutes % 60) + minuteLabel + " to Subhu");
                    }

                }

            }

        }

        /**
         * Shows the five prayer sound toggles and the sunrise toggle on today's page and binds
         * their taps. Each tap flips the stored flag and swaps the icon.
         */
        private void setAlarmToggles(int position, View mView) {
            final ImageView imageView1 = (ImageView) mView.findViewById(R.id.imageView1);
            final ImageView imageView2 = (ImageView) mView.findViewById(R.id.imageView2);
            final ImageView imageView3 = (ImageView) mView.findViewById(R.id.imageView3);
            final ImageView imageView4 = (ImageView) mView.findViewById(R.id.imageView4);
            final ImageView imageView5 = (ImageView) mView.findViewById(R.id.imageView5);
            final ImageView imageView6 = (ImageView) mView.findViewById(R.id.imageView6);
            // On today's page the sunrise toggle is hidden but keeps its
            // space. On other pages all six toggles are GONE.
            int secondaryVisibility = View.INVISIBLE;
            // Pages after today hide all five prayer toggles; the sunrise toggle follows
            // secondaryVisibility below.
            if (position > 0) {
                secondaryVisibility = View.GONE;
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                imageView4.setVisibility(View.GONE);
                imageView5.setVisibility(View.GONE);

            } else {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.VISIBLE);
                imageView4.setVisibility(View.VISIBLE);
                imageView5.setVisibility(View.VISIBLE);

            }

            imageView6.setVisibility(secondaryVisibility);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean subuhPref = false;
                    // The icon shows the new state: a stored true becomes false with the
                    // speaker-off icon, and false becomes true with the speaker-on icon.
                    if (PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "subhu")) {
                        int imageResource = getResources().getIdentifier(speakerOff, null, getPackageName());
                        imageView1.setImageDrawable(getResources().getDrawable(imageResource));
                        subuhPref = false;
                    } else {
                        int imageResource = getResources().getIdentifier(speakerOn, null, getPackageName());
                        imageView1.setImageDrawable(getResources().getDrawable(imageResource));
                        subuhPref = true;
                    }
                    // The flipped value is saved before the pager is rebuilt, so setSoundIcons
                    // reads the new state when the pages are built again.
                    PreferenceHelper.putBooleanPref(Salah_timings.this, "alarmsound", "subhu", subuhPref);
                    // Rebuilding the pages also returns the pager to page 0 and reruns the
                    // next-prayer check.
                    if (viewPager != null) {
                        viewPager.setAdapter(new PrayerPagerAdapter());
                    }
                }
            });
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean luharPref = false;
                    if (PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "luhar")) {
                        int imageResource = getResources().getIdentifier(speakerOff, null, getPackageName());
                        imageView2.setImageDrawable(getResources().getDrawable(imageResource));
                        luharPref = false;
                    } else {
                        int imageResource = getResources().getIdentifier(speakerOn, null, getPackageName());
                        imageView2.setImageDrawable(getResources().getDrawable(imageResource));
                        luharPref = true;
                    }
                    PreferenceHelper.putBooleanPref(Salah_timings.this, "alarmsound", "luhar", luharPref);
                    if (viewPager != null) {
                        viewPager.setAdapter(new PrayerPagerAdapter());
                    }
                }
            });
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean asarPref = false;
                    if (PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "asar")) {
                        int imageResource = getResources().getIdentifier(speakerOff, null, getPackageName());
                        imageView3.setImageDrawable(getResources().getDrawable(imageResource));
                        asarPref = false;

                    } else {
                        int imageResource = getResources().getIdentifier(speakerOn, null, getPackageName());
                        imageView3.setImageDrawable(getResources().getDrawable(imageResource));
                        asarPref = true;

                    }

                    PreferenceHelper.putBooleanPref(Salah_timings.this, "alarmsound", "asar", asarPref);
                    if (viewPager != null) {
                        viewPager.setAdapter(new PrayerPagerAdapter());

                    }
                }
            });
            imageView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean magribPref = false;
                    if (PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "magrib")) {
                        int imageResource = getResources().getIdentifier(speakerOff, null, getPackageName());
                        imageView4.setImageDrawable(getResources().getDrawable(imageResource));
                        magribPref = false;

                    } else {
                        int imageResource = getResources().getIdentifier(speakerOn, null, getPackageName());
                        imageView4.setImageDrawable(getResources().getDrawable(imageResource));
                        magribPref = true;

                    }
                    PreferenceHelper.putBooleanPref(Salah_timings.this, "alarmsound", "magrib", magribPref);
                    if (viewPager != null) {
                        viewPager.setAdapter(new PrayerPagerAdapter());

                    }
                }
            });
            imageView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean ishaPref = false;
                    if (PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "isha")) {
                        int imageResource = getResources().getIdentifier(speakerOff, null, getPackageName());
                        imageView5.setImageDrawable(getResources().getDrawable(imageResource));
                        ishaPref = false;

                    } else {
                        int imageResource = getResources().getIdentifier(speakerOn, null, getPackageName());
                        imageView5.setImageDrawable(getResources().getDrawable(imageResource));
                        ishaPref = true;

                    }

                    // Unlike the Subuh to Magrib toggles, Isha only saves the preference and swaps
                    // its icon, without rebuilding the pager.
                    PreferenceHelper.putBooleanPref(Salah_timings.this, "alarmsound", "isha", ishaPref);

                }
            });
            // Uses the sun icons instead of the speaker icons; like Isha, it saves the flag
            // without rebuilding the pager.
            imageView6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean sunrisePref = false;
                    if (PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "sunrise")) {
                        int imageResource = getResources().getIdentifier(sunOff, null, getPackageName());
                        imageView6.setImageDrawable(getResources().getDrawable(imageResource));
                        sunrisePref = false;
                    } else {
                        int imageResource = getResources().getIdentifier(sunOn, null, getPackageName());
                        imageView6.setImageDrawable(getResources().getDrawable(imageResource));
                        sunrisePref = true;
                    }
                    PreferenceHelper.putBooleanPref(Salah_timings.this, "alarmsound", "sunrise", sunrisePref);

                }
            });

        }

        /**
         * Sets each of the six toggle icons from its stored "alarmsound" flag, so rebuilt pages
         * match the saved preferences.
         */
        private void setSoundIcons(int position, View mView) {
            boolean isSubuh = PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "subhu");
            boolean isLuhar = PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "luhar");
            boolean isAsar = PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "asar");
            boolean isMagrib = PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "magrib");
            boolean isIsha = PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "isha");
            boolean isSunrise = PreferenceHelper.getBooleanPref(Salah_timings.this, "alarmsound", "sunrise");

            // getIdentifier resolves the "@drawable/…" name to a resource id, and the flag picks
            // the on or off name.
            int imageResource = isSubuh ? getResources().getIdentifier(speakerOn, null, getPackageName()) : getResources().getIdentifier(speakerOff, null, getPackageName());
            Drawable dr = getResources().getDrawable(imageResource);
            ImageView imageView1 = (ImageView) mView.findViewById(R.id.imageView1);
            imageView1.setImageDrawable(dr);
            imageResource = isLuhar ? getResources().getIdentifier(speakerOn, null, getPackageName()) : getResources().getIdentifier(speakerOff, null, getPackageName());
            dr = getResources().getDrawable(imageResource);
            ImageView imageView2 = (ImageView) mView.findViewById(R.id.imageView2);
            imageView2.setImageDrawable(dr);
            imageResource = isAsar ? getResources().getIdentifier(speakerOn, null, getPackageName()) : getResources().getIdentifier(speakerOff, null, getPackageName());
            dr = getResources().getDrawable(imageResource);
            ImageView imageView3 = (ImageView) mView.findViewById(R.id.imageView3);
            imageView3.setImageDrawable(dr);
            imageResource = isMagrib ? getResources().getIdentifier(speakerOn, null, getPackageName()) : getResources().getIdentifier(speakerOff, null, getPackageName());
            dr = getResources().getDrawable(imageResource);
            final ImageView imageView4 = (ImageView) mView.findViewById(R.id.imageView4);
            imageView4.setImageDrawable(dr);
            imageResource = isIsha ? getResources().getIdentifier(speakerOn, null, getPackageName()) : getResources().getIdentifier(speakerOff, null, getPackageName());
            dr = getResources().getDrawable(imageResource);
            final ImageView imageView5 = (ImageView) mView.findViewById(R.id.imageView5);
            imageView5.setImageDrawable(dr);
            imageResource = isSunrise ? getResources().getIdentifier(sunOn, null, getPackageName()) : getResources().getIdentifier(sunOff, null, getPackageName());
            dr = getResources().getDrawable(imageResource);
            final ImageView imageView6 = (ImageView) mView.findViewById(R.id.imageView6);
            imageView6.setImageDrawable(dr);

        }

    }

}
