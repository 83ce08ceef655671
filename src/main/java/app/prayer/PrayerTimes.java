/*
 * Holds one day's prayer times and location fields as plain strings. DatabaseHelper fills it from
 * query rows and reads it back field by field in insertTiming.
 */
package app.prayer;

/**
 * One row of the timing table.
 */
public class PrayerTimes {
    String day;

    /**
     * Leaves every field null until the setters run.
     */
    public PrayerTimes() {

    }

    /**
     * The arguments follow the timing table's column order, which matches the cursor positions
     * queryTimings passes.
     */
    public PrayerTimes(int id, String day, String month, String year, String subuh, String sunrise, String luhar, String asar, String magrib, String isha, String area, String address) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.subuh = subuh;
        this.sunrise = sunrise;
        this.luhar = luhar;
        this.asar = asar;
        this.magrib = magrib;
        this.isha = isha;
        this.area = area;
        this.address = address;
    }

    public String getAsar() {
        return asar;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setAsar(String asar) {
        this.asar = asar;
    }

    public String getIsha() {
        return isha;
    }

    public void setIsha(String isha) {
        this.isha = isha;
    }

    public String getLuhar() {
        return luhar;
    }

    public void setLuhar(String luhar) {
        this.luhar = luhar;
    }

    public String getMagrib() {
        return magrib;
    }

    public void setMagrib(String magrib) {
        this.magrib = magrib;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getSubuh() {
        return subuh;
    }

    public void setSubuh(String subuh) {
        this.subuh = subuh;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Declared after the accessors, but package-private like day, so classes in app.prayer can
     * read them directly.
     */
    String month, year, subuh, sunrise, luhar, asar, magrib, isha, area, address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
