/*
 * Stores prayer timings in a local SQLite database and reads them back. On first open the helper
 * creates two tables. insertTiming adds one row per PrayerTimes and clearTimings empties the
 * timing table. The query methods run caller-supplied SQL and map each cursor row by column
 * position. Each data method gets its own database handle from the helper, and several close it
 * before returning.
 */
package app.prayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Assembled from three literal pieces in the static block below; the result is the database
     * file name passed to the constructor.
     */
    private static final String DATABASE_NAME;


    private static final String TABLE_COUNT_NAME = "Count";
    private static final String TABLE_PRAYTIMING_NAME = "timing";

    /**
     * Column names used by insertTiming; they must match the literals in the CREATE TABLE
     * statement in onCreate, or inserts will name columns that do not exist.
     */
    private static final String COL_T_DAY = "day";

    private static final String COL_T_MONTH = "month";
    private static final String COL_T_YEAR = "year";
    private static final String COL_T_SUB = "subuh";
    private static final String COL_T_SUNRISE = "sunrise";
    private static final String COL_T_LUHAR = "luhar";
    private static final String COL_T_ASAR = "asar";
    private static final String COL_T_MAGRIB = "magrib";
    private static final String COL_T_ISHA = "isha";

    private static final String COL_T_AREA = "area";

    private static final String COL_T_ADDRESS = "address";


    static {
        StringBuilder sb = new StringBuilder();
        DATABASE_NAME = sb.append("Thasbeeh And Salaawaat").append(" Counting").append('1').toString();
    }

    /**
     * Holds the list built by the latest queryTimings call; each call replaces it with a new list.
     */
    ArrayList<PrayerTimes> timings = new ArrayList<PrayerTimes>();

    public DatabaseHelper(Context context) {
        // Schema version 1 and a null cursor factory, so the default cursor is used; onCreate runs
        // only when the database file does not yet exist.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(new StringBuilder().append("CREATE TABLE ").append(DatabaseHelper.TABLE_COUNT_NAME).append("(id INTEGER PRIMARY KEY").append(",name TEXT").append(",Times TEXT)").toString());
        // Every timing column, dates included, is TEXT, so values keep whatever string form the
        // inserter gave them. The column positions here (id 0, day 1 through address 11) are what
        // the query methods read by index.
        db.execSQL(new StringBuilder().append("CREATE TABLE ").append(DatabaseHelper.TABLE_PRAYTIMING_NAME).append("(id ").append("INTEGER PRIMARY KEY").append(",day ").append("TEXT").append(",month ").append("TEXT").append(",year ").append("TEXT").append(",subuh ").append("TEXT").append(",sunrise ").append("TEXT").append(",luhar ").append("TEXT").append(",asar ").append("TEXT").append(",magrib ").append("TEXT").append(",isha ").append("TEXT").append(",area ").append("TEXT").append(",address ").append("TEXT").append(")").toString());
    }

    /**
     * Makes no schema change, so a raised version leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
    }

    /**
     * Flattens five columns per row into one list. For a SELECT * on the timing table, positions
     * 4, 6, 7, 8 and 9 are subuh, luhar, asar, magrib and isha, skipping sunrise. Two rows give
     * ten entries, with row r's isha at index 5*r+4. An empty query returns an empty list without
     * running SQL.
     */
    public ArrayList<String> queryColumns(String sqlQuery) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> columnArray = new ArrayList<String>();
        if (!"".equals(sqlQuery)) {
            Cursor cursor = db.rawQuery(sqlQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    columnArray.add(cursor.getString(4));
                    columnArray.add(cursor.getString(6));
                    columnArray.add(cursor.getString(7));
                    columnArray.add(cursor.getString(8));
                    columnArray.add(cursor.getString(9));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return columnArray;
    }

    /**
     * Maps each row to a PrayerTimes by position and assumes the query returns the timing table's
     * twelve columns in creation order. Rows before position dayEntry-1 are skipped: dayEntry 1 or
     * anything below keeps every row, and dayEntry 5 drops positions 0 to 3.
     */
    public ArrayList<PrayerTimes> queryTimings(String sqlQuery, int dayEntry) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Each call returns its own list, holding only this query's rows.
        timings = new ArrayList<PrayerTimes>();

        if (!"".equals(sqlQuery)) {
            Cursor cursor = db.rawQuery(sqlQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Only rows from the requested day onwards are added
                        if (cursor.getPosition() >=  dayEntry-1)
                        {
                            // Column 0 is the integer id; getString yields its decimal text, which
                            // parseInt turns back into an int.
                            PrayerTimes timing = new PrayerTimes(Integer.parseInt(cursor.getString(0)),
                                    cursor.getString(1),
                                    cursor.getString(2),
                                    cursor.getString(3),
                                    cursor.getString(4),
                                    cursor.getString(5),
                                    cursor.getString(6),
                                    cursor.getString(7),
                                    cursor.getString(8),
                                    cursor.getString(9),
                                    cursor.getString(10),
                                    cursor.getString(11));
                            // An empty query returns null, not an empty list.
                            timings.add(timing);
                        }
                    } while (cursor.moveToNext());

                }
                cursor.close();
                db.close();
            }
            return timings;
        } else {
            return null;
        }
    }



    public void insertTiming(PrayerTimes prayerTiming) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COL_T_DAY, prayerTiming.getDay());

        values.put(COL_T_MONTH, prayerTiming.getMonth());

        values.put(COL_T_YEAR, prayerTiming.getYear());

        values.put(COL_T_SUB, prayerTiming.getSubuh());

        values.put(COL_T_SUNRISE, prayerTiming.getSunrise());

        values.put(COL_T_LUHAR, prayerTiming.getLuhar());

        values.put(COL_T_ASAR, prayerTiming.getAsar());

        values.put(COL_T_MAGRIB, prayerTiming.getMagrib());

        values.put(COL_T_ISHA, prayerTiming.getIsha());

        values.put(COL_T_AREA, prayerTiming.getArea());

        values.put(COL_T_ADDRESS, prayerTiming.getAddress());

        // The id is left out, so SQLite assigns the INTEGER PRIMARY KEY value itself.
        db.insert(TABLE_PRAYTIMING_NAME, null, values);
        db.close();

    }



    public void clearTimings() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table, so later inserts work without onCreate running
        // again.
        db.execSQL("delete from "+ TABLE_PRAYTIMING_NAME);

    }

    /**
     * Counts by fetching all timing rows and reading the cursor size; an empty table gives 0.
     */
    public int getTimingCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_PRAYTIMING_NAME;
        Cursor cursor = db.rawQuery(countQuery, null);
        int databaseCount = cursor.getCount();
        cursor.close();

        System.err.println();

        // return count
        return databaseCount;
    }
}
