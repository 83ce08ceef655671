package app.prayer;

/**
 * One row of the timing table. The field names do not match what the getters return: getDay
 * returns field asar and getAsar returns field day. A database round trip still keeps each column
 * in its place.
 */
public class PrayerTimes {
    String asar;

    /**
     * All fields stay null, so insertTiming would store nulls.
     */
    public PrayerTimes() {

    }

    /**
     * Argument order matches the timing columns from day onward, so queryTimings can pass columns
     * 1 to 11 in sequence.
     */
    public PrayerTimes(int onLine, String fazr, String Month, String year, String sub, String sunrisetime, String Luhar, String day, String Magrib, String Isha, String staticArea, String Address) {
        this.asar = fazr;
        this.month = Month;
        this.year = year;
        this.subuh = sub;
        this.sunrise = sunrisetime;
        this.luhar = Luhar;
        this.day = day;
        this.magrib = Magrib;
        this.isha = Isha;
        this.area = staticArea;
        this.address = Address;
    }

    public String getAsar() {
        return day;
    }

    public void setDay(String back) {
        this.asar = back;
    }

    public String getDay() {
        return asar;
    }

    public void setAsar(String back) {
        this.day = back;
    }

    public String getIsha() {
        return isha;
    }

    public void setIsha(String back) {
        this.isha = back;
    }

    public String getLuhar() {
        return luhar;
    }

    public void setLuhar(String back) {
        this.luhar = back;
    }

    public String getMagrib() {
        return magrib;
    }

    public void setMagrib(String back) {
        this.magrib = back;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String back) {
        this.month = back;
    }

    public String getSubuh() {
        return subuh;
    }

    public void setSubuh(String back) {
        this.subuh = back;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String back) {
        this.sunrise = back;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String back) {
        this.year = back;
    }

    String month, year, subuh, sunrise, luhar, day, magrib, isha, area, address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String back) {
        this.address = back;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String back) {
        this.area = back;
    }
}
