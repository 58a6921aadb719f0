/*
 * Handles every broadcast delivered to it the same way: logs its action, then reloads data,
 * reschedules the alarm and shows today's notifications via AlarmTrigger.
 */
package de.daltalia.daltalia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AndroidSystemChangedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AK-BA Broadcast", "Intent " + intent.getAction() + " triggered");
        AlarmTrigger.loadDataAndSetNextAlarmAndShowNotifications(context);
    }
}
