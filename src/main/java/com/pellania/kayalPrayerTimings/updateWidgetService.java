/*
 * Keeps the home-screen widget current. While the service runs, clock ticks, time, zone and date
 * changes and widget-update broadcasts each redraw the first AppWidget instance. onCreate
 * registers the widget receiver and an AEScreenOnOffReceiver for screen on/off, and onDestroy
 * unregisters both, so registration matches the service's lifetime.
 */
package com.pellania.kayalPrayerTimings;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class updateWidgetService extends Service {

    /**
     * ACTION_TIME_TICK reaches only receivers registered in code, which is why this filter is
     * registered at runtime in onCreate.
     */
    private static final IntentFilter widgetFilter = new IntentFilter();

     /**
      * Created on first redraw and reused afterwards.
      */
     AppWidget appWidget = null;
     AEScreenOnOffReceiver screenReceiver = null;

     static {
        widgetFilter.addAction(Intent.ACTION_TIME_TICK);
        widgetFilter.addAction(Intent.ACTION_TIME_CHANGED);
        widgetFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        widgetFilter.addAction(Intent.ACTION_DATE_CHANGED);
        widgetFilter.addAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    }

    private BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            refreshWidgets();
        }
    };

    /**
     * Only the first widget id is redrawn. With no widgets placed nothing happens.
     */
    private void refreshWidgets() {
        if (appWidget == null) {
            appWidget = new AppWidget();
        }
        ComponentName thisWidget = new ComponentName(this, AppWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
            if (appWidgetIds.length > 0) {
                appWidget.updateWidget(this, manager, appWidgetIds[0]);
            }

    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("widget service created");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new AEScreenOnOffReceiver();
        registerReceiver(screenReceiver, filter);
        registerReceiver(widgetReceiver, widgetFilter);
        // Started with startForegroundService on API 26 and above, so it enters the foreground at
        // once, on the channel of DozEModeEnteryRestrictService's notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id matches DozEModeEnteryRestrictService's, and creating a channel whose
            // id already exists does not add a second one.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("ForegroundServiceChannel", "Kayal Salah Remainder", NotificationManager.IMPORTANCE_DEFAULT));
            // Notification id 98 marks this service's foreground notice.
            startForeground(98, new NotificationCompat.Builder(this, "ForegroundServiceChannel").setContentTitle(getString(R.string.app_name)).setContentText("Keeping the widget up to date").setSmallIcon(R.drawable.icon).build());
        }
    }
    @Override
    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("widget service Destroyed");
        unregisterReceiver(screenReceiver);
        unregisterReceiver(widgetReceiver);
    }
    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent throws inside the try and leaves screenOn false, so the widget is still
        // redrawn. Only a true screen_state extra skips the redraw.
        boolean screenOn = false;
        try {
            screenOn = intent.getBooleanExtra("screen_state", false);
        } catch (Exception ignored) {
        }
        if (!screenOn) {
            refreshWidgets();
        }
    }

}
