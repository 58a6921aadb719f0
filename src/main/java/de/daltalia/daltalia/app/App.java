/*
 * Sets up shared state in order: developer checks, Bamberg data via ServiceLocator, then the next
 * alarm.
 */
package de.daltalia.daltalia.app;

import android.content.Context;

import de.daltalia.service.ServiceLocator;

class App {

    static void init(Context context) {
        DevTools.strictMode(context);
        ServiceLocator.loadBamberg(new AndroidResourcesLocator(context));
        Alarm.setNextAlarm(context);
    }
}
