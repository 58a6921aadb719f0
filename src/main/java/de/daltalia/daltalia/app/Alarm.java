/*
 * Schedules one wake-up alarm for eight the next morning that sends the "alarm-triggered"
 * broadcast to PendingIntentBroadcastReceiver. The static entry point binds a short-lived instance
 * to the Context. That instance builds the PendingIntent and hands it to AlarmManager with the
 * most precise call the running Android version offers.
 */
package de.daltalia.daltalia.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import de.daltalia.service.DateUtil;

import java.util.Calendar;

class Alarm {

    private static final String LOG_TAG = "AK-BA Alarm";
    private static final int REQUEST_CODE = 0;
    private final Context context;

    static void setNextAlarm(Context context) {
        new Alarm(context).setNextAlarm();
    }

    private Alarm(Context context) {
        this.context = context;
    }

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(context, PendingIntentBroadcastReceiver.class)
                .setAction("alarm-triggered");
        // The same request code, receiver and action yield the same PendingIntent each time, so a
        // new schedule replaces the pending alarm instead of adding a second one.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags);
    }

    private void setNextAlarm() {
        PendingIntent pendingIntent = createPendingIntent();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Log.e(LOG_TAG, "Alarm not available");
            // Nothing is scheduled in this case; no alarm fires until setNextAlarm is called
            // again.
            return;
        }

        var alarmTimeInMillis = DateUtil.getTomorrowAtEightInTheMorning(Calendar.getInstance()).getTimeInMillis();
        // From API 23 the exact alarm also fires in Doze. API 19 to 22 use setExact, because plain
        // set became inexact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(LOG_TAG, "android version " + Build.VERSION.SDK_INT + " => using setExactAndAllowWhileIdle");
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.i(LOG_TAG, "android version " + Build.VERSION.SDK_INT + " => using setExact");
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pendingIntent);
        } else {
            Log.i(LOG_TAG, "android version " + Build.VERSION.SDK_INT + " => using set");
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pendingIntent);
        }
    }
}
