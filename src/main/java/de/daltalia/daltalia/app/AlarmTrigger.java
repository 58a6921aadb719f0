/*
 * Runs App.init first so data is loaded and the next alarm is set, then shows notifications for
 * today's date.
 */
package de.daltalia.daltalia.app;

import android.content.Context;

import de.daltalia.service.MyDate;

class AlarmTrigger {

    static void loadDataAndSetNextAlarmAndShowNotifications(Context context) {
        App.init(context);
        Notifier.showNotifications(context, MyDate.today());
    }
}
