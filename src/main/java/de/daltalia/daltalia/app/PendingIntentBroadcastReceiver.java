package de.daltalia.daltalia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handles the alarm broadcast by logging the intent action and passing the context to
 * AlarmTrigger.loadDataAndSetNextAlarmAndShowNotifications.
 */
public class PendingIntentBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AK-BA Broadcast", "Intent " + intent.getAction() + " triggered");
        AlarmTrigger.loadDataAndSetNextAlarmAndShowNotifications(context);
    }
}
