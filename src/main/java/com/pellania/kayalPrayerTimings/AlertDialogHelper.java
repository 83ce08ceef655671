/*
 * Builds and shows a themed dialog with a caller-supplied title, message and two buttons. The
 * positive button's action depends on which string resource the title matches: the update title
 * opens app rating through NavigationHelper. The negative button only closes the dialog, and the
 * dialog ignores touches outside it.
 */
package com.pellania.kayalPrayerTimings;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.prayer.NavigationHelper;

public class AlertDialogHelper {
    public AlertDialogHelper() {
    }

    public void showAlertDialog(final Context context, final String alertTitle,String content, String positiveButton, String negativeButton){

        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CustomDialogTheme);
        builder.setTitle(alertTitle);
        builder.setMessage(content);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The title selects the action, so a caller must pass exactly the resource string
                // for the rating action to run.
                if (alertTitle.equals(context.getString(R.string.update_alert_title))) {
                    new NavigationHelper(context).rateApp();
                } else if (alertTitle.equals(context.getString(R.string.kithab_added_alert_title))) {

                }


            }
        });
        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.show();
        // This is set after show, on the dialog that show returns.
        alertDialog.setCanceledOnTouchOutside(false);

    }
}
