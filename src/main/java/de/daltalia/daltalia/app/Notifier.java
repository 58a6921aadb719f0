/*
 * For the stored location, checks each of seven garbage types and shows a notification when that
 * type is collected tomorrow and reminders for it are enabled; otherwise the type's notification
 * is cancelled. Dates come from the Service for the stored county and the year of the given day.
 * Each AndroidGarbageType owns its notification id, so repeated runs replace or remove
 * notifications instead of stacking them. With no stored street, every type's notification is
 * cancelled.
 */
package de.daltalia.daltalia.app;

import android.content.Context;

import de.daltalia.service.DateUtil;
import de.daltalia.service.GarbageType;
import de.daltalia.service.Location;
import de.daltalia.service.MyDate;
import de.daltalia.service.Service;
import de.daltalia.service.ServiceLocator;

class Notifier {
    private final MyNotificationManager notificationManager;
    private final DaltaLiaPreferences prefs;
    private final Context context;

    /**
     * Convenience entry point that builds a Notifier for one call.
     */
    static void showNotifications(Context context, MyDate today) {
        new Notifier(context).showNotifications(today);
    }

    Notifier(Context context) {
        this.context = context;
        this.notificationManager = new MyNotificationManager(context);
        this.prefs = new DaltaLiaPreferences(context);
    }

    void showNotifications(MyDate today) {
        Location location = prefs.getLocation();
        Service service = ServiceLocator.getService(location.getCounty(), today.getYear());
        String streetName = location.getStreet();
        // A null or empty street cancels all notifications before any date lookup.
        if (streetName == null || streetName.isEmpty()) {
            hideNotifications();
            return;
        }
        triggerNotificationIfEnabledAndCollectedTomorrow(service.getNextCollectionDate(streetName, GarbageType.YELLOW_SACK, today).orElse(null),
                AndroidGarbageType.YELLOW_SACK, location, today);

        triggerNotificationIfEnabledAndCollectedTomorrow(service.getNextCollectionDate(streetName, GarbageType.PAPER, today).orElse(null),
                AndroidGarbageType.PAPER, location, today);

        triggerNotificationIfEnabledAndCollectedTomorrow(service.getNextCollectionDate(streetName, GarbageType.RESTMUELL, today).orElse(null),
                AndroidGarbageType.RESTMUELL, location, today);

        triggerNotificationIfEnabledAndCollectedTomorrow(service.getNextCollectionDate(streetName, GarbageType.DIAPER_SACK, today).orElse(null),
                AndroidGarbageType.DIAPER_SACK, location, today);

        triggerNotificationIfEnabledAndCollectedTomorrow(service.getNextCollectionDate(streetName, GarbageType.BIO, today).orElse(null),
                AndroidGarbageType.BIO, location, today);

        triggerNotificationIfEnabledAndCollectedTomorrow(service.getNextCollectionDate(streetName, GarbageType.PROBLEMMUELL, today).orElse(null),
                AndroidGarbageType.PROBLEMMUELL, location, today);

        triggerNotificationIfEnabledAndCollectedTomorrow(service.getNextCollectionDate(streetName, GarbageType.SPERRMUELL, today).orElse(null),
                AndroidGarbageType.SPERRMUELL, location, today);
    }

    private void hideNotifications() {
        // Iterates every AndroidGarbageType value, so no earlier notification can remain.
        for (AndroidGarbageType androidGarbageType : AndroidGarbageType.values()) {
            cancelNotification(androidGarbageType);
        }
    }

    private void triggerNotificationIfEnabledAndCollectedTomorrow(MyDate nextCollectionDate, AndroidGarbageType type, Location location, MyDate date) {
        // An absent date (null), a date other than tomorrow and a disabled flag each lead to
        // cancelling. For example, a collection the day after tomorrow cancels that type's
        // notification today.
        if (nextCollectionDate != null && DateUtil.isTomorrow(nextCollectionDate, date) && prefs.loadEnableNotificationFlag(type)) {
            publishNotification(type, location);
        } else {
            cancelNotification(type);
        }
    }

    private void cancelNotification(AndroidGarbageType androidGarbageType) {
        notificationManager.cancelNotification(androidGarbageType.getNotificationId());
    }

    private void publishNotification(AndroidGarbageType garbageType, Location location) {
        // The title names the stored street, and the body is the type's "tomorrow" text.
        notificationManager.publishNotification(
                context.getString(R.string.collection_dates, location.getStreet()),
                context.getString(garbageType.getTextTomorrowId()),
                garbageType.getNotificationId(),
                garbageType.getIcon()
        );
    }
}
