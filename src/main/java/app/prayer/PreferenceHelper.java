/*
 * Reads and writes single values in named SharedPreferences files, where preferenceTag picks the
 * file and nameTag the key. Each call opens the file in private mode itself, so callers pass only
 * a Context and the helper keeps no state. The getters return a fixed default when the key is
 * missing. resetAlarmSounds uses putBooleanPref to seed the alarm flags.
 */
package app.prayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    /**
     * If the key exists, it is removed and committed first; then the new value is put and
     * committed, so the key ends up holding nameValue either way. commit writes synchronously, and
     * its result is ignored.
     */
    public static void putIntPref(Context context, String preferenceTag, String nameTag, int nameValue){

        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceTag, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if(sharedPreferences.contains(nameTag)){
            editor.remove(nameTag);
            editor.commit();
        }
        editor.putInt(nameTag, nameValue);
        editor.commit();

    }

    /**
     * Same remove-then-put sequence as putIntPref, for strings.
     */
    public static void putStringPref(Context context, String preferenceTag, String nameTag, String nameValue){

        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceTag, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if(sharedPreferences.contains(nameTag)){
            editor.remove(nameTag);
            editor.commit();
        }
        editor.putString(nameTag, nameValue);
        editor.commit();

    }

    /**
     * Same remove-then-put sequence, for booleans.
     */
    public static void putBooleanPref(Context context, String preferenceTag, String nameTag, boolean nameValue){

        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceTag, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if(sharedPreferences.contains(nameTag)){
            editor.remove(nameTag);
            editor.commit();
        }
        editor.putBoolean(nameTag, nameValue);
        editor.commit();

    }

    public static boolean hasPref(Context context, String preferenceTag, String nameTag){
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceTag, Activity.MODE_PRIVATE);
        return sharedPreferences.contains(nameTag);
    }

    /**
     * Returns -1 when the key is missing, so a stored -1 looks the same as no value; hasPref tells
     * the two apart.
     */
    public static int getIntPref(Context context, String preferenceTag, String nameTag){
        int result = -1;
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceTag, Activity.MODE_PRIVATE);
        if(sharedPreferences.contains(nameTag)){
            result = sharedPreferences.getInt(nameTag, -1);
        }
        return result;
    }



    /**
     * A missing key gives the empty-string default, which looks the same as a stored empty string.
     */
    public static String getStringPref(Context context, String preferenceTag, String nameTag){
        String result = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceTag, Activity.MODE_PRIVATE);
        if(sharedPreferences.contains(nameTag)){
            result = sharedPreferences.getString(nameTag, "");
        }
        return result;
    }



    /**
     * A missing key gives false for every tag; the dbRefresh check only decides whether that false
     * is returned early or at the end.
     */
    public static boolean getBooleanPref(Context context, String preferenceTag, String nameTag){



        boolean result = false;
        SharedPreferences mySharedPreferences = context.getSharedPreferences(preferenceTag, Activity.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = mySharedPreferences.edit();
        if(mySharedPreferences != null){
            if(mySharedPreferences.contains(nameTag))
                result = mySharedPreferences.getBoolean(nameTag, false);
            else {
                if (!preferenceTag.equals("dbRefresh")) {
                    return result;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Writes six flags to the alarmsound file: magrib and isha on, and subhu, luhar, asar and
     * sunrise off, replacing any earlier values.
     */
    public static void resetAlarmSounds(Context context){

        String nameTag = "alarmsound";
        SharedPreferences sharedPreferences = context.getSharedPreferences(nameTag, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        putBooleanPref(context, nameTag, "subhu", false);
        putBooleanPref(context, nameTag, "luhar", false);
        putBooleanPref(context, nameTag, "asar", false);

        putBooleanPref(context, nameTag, "magrib", true);
        putBooleanPref(context, nameTag, "isha", true);
        putBooleanPref(context, nameTag, "sunrise", false);

    }
}
