/*
 * Static helpers and shared state for the prayer screens. They convert dates to epoch millis,
 * label days and months, check the ringer and call state, look up the foreground app and running
 * services, and turn today's date into a Hijri date. refreshDate and refreshFromMillis fill the
 * public current* and selected* fields, which other code reads afterwards, so one of them must run
 * before those fields are read. toHijri shifts the date by a stored day adjustment and returns a
 * positional array that getHijriDateText and getHijriMonthName index into.
 */
package com.pellania.kayalPrayerTimings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.format.DateUtils;

import app.prayer.PreferenceHelper;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PrayerUtils {

    public static boolean inForeground = false;

    public static String timeText;
    /**
     * The prayer and day of the alarm armed last, e.g. "asar15".
     */
    public static String alarmKey;
    static boolean ready = true;
    /**
     * -5 × 60 × 1000 = -300,000 ms, five minutes back.
     */
    static int negativeOffsetMillis = -5 * 60 * 1000;
    static boolean silentFlag;
    /**
     * The system events that mean the clock, date or app state may have moved. The static block
     * below fills it once per class load.
     */
    final static IntentFilter timeChangeFilter=new IntentFilter();

    static {
        timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeChangeFilter.addAction(Intent.ACTION_DATE_CHANGED);
        timeChangeFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        timeChangeFilter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED);// App gets updated
        timeChangeFilter.addAction(Intent.ACTION_SCREEN_ON);
    }

    /**
     * 30 × 60 × 1000 = 1,800,000 ms. toAlarmMillis subtracts this, so its result is half an hour
     * before the given time.
     */
    static int reminderLeadMillis = 30 * 60 * 1000;

    /**
     * Calendar.AM is 0, so every other value, not just Calendar.PM, yields "PM".
     */
    static String amPm(int val) {
        return val == Calendar.AM ? "AM" : "PM";
    }

    public static boolean isInCall(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int callState = audioManager.getMode();
        return callState == AudioManager.MODE_IN_CALL || callState == AudioManager.MODE_IN_COMMUNICATION;
    }



    /**
     * Reads the top activity of the first running task. It returns "" when the list is empty or
     * any step throws, so a caller comparing it with a package name sees a mismatch.
     */
    public static String getForegroundPackage(Context context) {
        String packageName = "";

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);

            if (!runningTaskInfos.isEmpty()) {
                ActivityManager.RunningTaskInfo currentTaskInfo = runningTaskInfos.get(0);
                packageName = currentTaskInfo.topActivity.getPackageName();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return packageName;
    }
    public static String dayName(int yyyy, int mm, int dd) {
        // mm is 1-based here and is turned into Calendar's 0-based month. Days out of range roll
        // over into the next month rather than failing.
        Calendar cal = new GregorianCalendar(yyyy, mm - 1, dd);
        return switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY -> "Sun";
            case Calendar.MONDAY -> "Mon";
            case Calendar.TUESDAY -> "Tue";
            case Calendar.WEDNESDAY -> "Wed";
            case Calendar.THURSDAY -> "Thu";
            case Calendar.FRIDAY -> "Fri";
            case Calendar.SATURDAY -> "Sat";
            default -> "";
        };
    }

     /**
      * Unlike dayName, MM goes straight into Calendar.set, so it must be 0-based. The milliseconds
      * field keeps the value from getInstance, so results for the same inputs can differ by up to
      * 999 ms.
      */
     public static long toAlarmMillis(int dd, int MM, int yy, int HH, int mm, int ss) {
        Calendar cts = Calendar.getInstance();
        cts.set(yy, MM, dd, HH, mm, ss);
        return cts.getTimeInMillis() - reminderLeadMillis;
    }

    public static int currentDay, currentYear, currentMonth, currentHour, currentMinute, selectedDay, selectedYear, selectedMonth, selectedHour, selectedMinute;
   public static long currentTimeMillis;
    /**
     * Stores the day, year, month (1-based) and 24-hour clock of now. currentTimeMillis is rebuilt
     * from those fields with seconds set to 0.
     */
    public static void refreshDate() {
        Date dt=new Date(System.currentTimeMillis());
        final Calendar cal=Calendar.getInstance();
        cal.setTime(dt);
        currentDay=cal.get(Calendar.DATE);
        currentYear=cal.get(Calendar.YEAR);
        currentMonth=cal.get(Calendar.MONTH)+1;
        PrayerUtils.currentHour=cal.get(Calendar.HOUR_OF_DAY);
        PrayerUtils.currentMinute=cal.get(Calendar.MINUTE);
        cal.set(currentYear,currentMonth-1,currentDay,currentHour,currentMinute,0);
        currentTimeMillis=cal.getTimeInMillis();
    }

     /**
      * Splits an epoch-millis value into the selected* fields, with the month stored 1-based and
      * the hour on a 24-hour clock. A null argument throws when it is unboxed for Date.
      */
     public static void refreshFromMillis(Long time) {
        Date dt = new Date(time);
        final Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        selectedDay = cal.get(Calendar.DATE);
        PrayerUtils.selectedYear = cal.get(Calendar.YEAR);
        PrayerUtils.selectedMonth = cal.get(Calendar.MONTH) + 1;
        PrayerUtils.selectedHour = cal.get(Calendar.HOUR_OF_DAY);
        if (selectedHour > 9) {
        } else
            selectedHour = Integer.parseInt("0") + selectedHour;
        PrayerUtils.selectedMinute = cal.get(Calendar.MINUTE);
        if (selectedMinute > 9) {
        } else
            selectedMinute = Integer.parseInt("0") + selectedMinute;
        cal.set(selectedYear, selectedMonth - 1, selectedDay, selectedHour, selectedMinute, 0);

    }
    /**
     * Same as toAlarmMillis without the 30-minute lead, and MM is again 0-based.
     */
    public static long toMillis(int dd, int MM, int yy, int HH, int mm, int ss) {
        Calendar cts = Calendar.getInstance();
        cts.set(yy, MM, dd, HH, mm, ss);
        return cts.getTimeInMillis();
    }

    /**
     * For example, mod(-1, 7) = ((-1 % 7) + 7) % 7 = (-1 + 7) % 7 = 6.
     */
    static double mod(double a, double b) {
        return ((a % b) + b) % b; // Java's % keeps the dividend's sign; this always gives a non-negative result
    }

    /**
     * Matches by fully qualified class name and returns at the first hit, so duplicates don't
     * matter.
     */
    public static boolean isServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

//Loop through the running services
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
//If the service is running then return true
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a 1-based month. Anything outside 1..12 gives "", and July alone has four letters.
     */
    public static  String monthName(int month)
    {
        if (month==1){
            return "JAN";
        } else if (month==2){
            return "FEB";
        }else if (month==3){
            return "MAR";
        }else if (month==4){
            return "APR";
        }else if (month==5){
            return "MAY";
        }else if (month==6){
            return "JUN";
        }else if (month==7){
            return "JULY";
        }else if (month==8){
            return "AUG";
        }else if (month==9){
            return "SEP";
        }else if (month==10){
            return "OCT";
        }else if (month==11){
            return "NOV";
        }else if (month==12){
            return "DEC";
        }else
            return "";

    }

    public static boolean isSilentMode(Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int audioMode = audioManager.getRingerMode();

        // silent (0), vibrate (1) and mode 3 all count as silent
        return (audioMode == AudioManager.RINGER_MODE_SILENT) || (audioMode == AudioManager.RINGER_MODE_VIBRATE)||(audioMode == 3);
    }

    /**
     * Indexed 0..11 by toHijri's result[6], the Hijri month minus one.
     */
    static String[] hijriMonthNames = {
            "Muharram", "Safar", "Rabi'ul Awwal", "Rabi'ul Akhir", "Jamathul Awwal", "Jamathul Akhir",
            "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhul Qa'ada", "Dhul Haj"
    };

    /**
     * Does the arithmetic in doubles. It first turns the civil date into an integer Julian day
     * number jd, then converts jd back to a civil date and forward to a Hijri date within 30-year
     * cycles.
     */
    static double[] toHijri(Context context,boolean isTomorrow) {
        // No stored adjustment means none; getIntPref's -1 only marks the missing key.
        int adjustVal = PreferenceHelper.hasPref(context,"currentMonth","adjustVal") ? PreferenceHelper.getIntPref(context,"currentMonth","adjustVal") : 0;
        Calendar current = Calendar.getInstance();
        long t = current.getTimeInMillis();
        if(isTomorrow){
            t=t+ DateUtils.DAY_IN_MILLIS; // move to the next day
        }
        // adjustVal counts whole days, so -1 moves the converted date back one day.
        current.setTimeInMillis(t+adjustVal*(int) DateUtils.DAY_IN_MILLIS); // apply the stored day adjustment

        double y, m, d, i, f, l, n, jd, b, month, weekday, z, cycleYear, islamic;
        d = current.get(Calendar.DAY_OF_MONTH);
        m = current.get(Calendar.MONTH);
        y = current.get(Calendar.YEAR);

        m += 1;

        // The Julian day formula treats January and February as months 13 and 14 of the previous
        // year.
        if (m < 3) {
            y -= 1;
            m += 12;
        }
        // Calendar correction from the century count A = floor(y/100). For y = 1900, A = 19, so l
        // = 2 - 19 + 4 = -13.
        l = 2 - Math.floor(y / 100) + Math.floor(Math.floor(y / 100) / 4);
        // Years before 1583 get no correction. In 1582 the correction starts after the 4th of
        // October.
        if (y < 1583){
            l = 0;
        }
        if (y == 1582){
            if (m > 10){
                l = -10;
            }
            if (m == 10){
                l = 0;
                if( d > 4) {
                    l = -10;
                }
            }
        }

        // Integer Julian day count for the shifted date. weekday and the Hijri part below both
        // start from it.
        jd = Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + l - 1524;
        n = 0;
        // Converts jd back into a civil day (i), month and year.
        if (jd > 2299160){
            f = Math.floor((jd - 1867216.25) / 36524.25);
            n = 1 + f - Math.floor(f / 4);
        }
        b = jd + n + 1524;
        y = Math.floor((b - 122.1) / 365.25);
        i = b - Math.floor(365.25 * y);
        m = Math.floor(i / 30.6001);
        i = i - Math.floor(m * 30.6001);
        month = m - 1;
        if (m > 13) {
            y = y + 1;
            month = m - 13;
        }
        y = y - 4716;

        // Get WEEKDAY
        weekday = mod(jd + 1.0, 7) + 1.0;

        // Get Hijri Date

        z = jd - 1948084;
        // 30 Hijri years take 10631 days (30 × 354.3667). n counts the whole cycles since the
        // Hijri start point, and z becomes the day within the current cycle.
        n = Math.floor(z / 10631.0);
        z = z - 10631.0 * n;
        // cycleYear is the year within the cycle, so islamic = 30n + cycleYear is the Hijri year,
        // and z then becomes the day of that year.
        cycleYear = Math.floor((z - 0.1335) / 354.3666666666667);
        islamic = (30.0 * n) + cycleYear;
        z = z - Math.floor(cycleYear * 354.3666666666667 + 0.1335);

        // Months alternate near 29.5 days. The result is 1..13, and the next line folds 13 into 12
        // so the month index stays within hijriMonthNames.
        double m1 = Math.floor((z + 28.5001) / 29.5);

        m1 = m1 == 13 ? 12 : m1;

        // Layout: [0] civil day, [1] civil month 0-based, [2] civil year, [3] jd - 1, [4] weekday
        // 0-based, [5] Hijri day, [6] Hijri month 0-based, [7] Hijri year.
        return new double[]{i, month - 1, y, jd - 1, weekday - 1, z - Math.floor(29.5001 * m1 - 29), m1 - 1, islamic};
    }

    static String getHijriDateText(Context context,boolean isTomorrow) {
        double[] hijri = toHijri(context,isTomorrow);
        // For example, with hijri[5] = 14 and hijri[6] = 8 the text starts "14  Ramadan  " and
        // ends with the Hijri year, using two spaces as separators.
        return Math.round(hijri[5]) + "  " + hijriMonthNames[(int)hijri[6]] + "  " + (int)hijri[7];
    }

    static String getHijriMonthName(Context context,boolean isTomorrow) {
        double[] hijri = toHijri(context,isTomorrow);
        return hijriMonthNames[(int) hijri[6]];
    }

    /**
     * Lower-case keys in daily order, the same form as the prefix of alarmKey such as "asar".
     */
    public static String[] prayerNames = {"subhu", "luhar", "asar", "magrib", "isha"};

}
