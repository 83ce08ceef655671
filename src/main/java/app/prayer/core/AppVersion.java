/*
 * Reads the installed app's version code from the package manager for the running package, and
 * falls back to 0 when that lookup throws NameNotFoundException.
 */
package app.prayer.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version of the app, as the package manager reports it.
 */
public class AppVersion {

    /**
     * Returns 0 when the package manager does not know the app.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
