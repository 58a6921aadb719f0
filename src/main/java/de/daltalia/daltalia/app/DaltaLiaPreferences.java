/*
 * Reads and writes user settings in the private SharedPreferences file named by PREFERENCES_KEY:
 * county type, street, and one notification flag per garbage type. getLocation combines street and
 * county. The street list comes from ServiceLocator for the Bamberg county of the stored type in
 * the current year. If the stored street is not in that list, the first street is used instead,
 * and a notification opening MainActivity asks the user to choose again. Nothing is cached: each
 * call rereads the preferences and the service.
 */
package de.daltalia.daltalia.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import de.daltalia.service.County;
import de.daltalia.service.CountyType;
import de.daltalia.service.GarbageType;
import de.daltalia.service.Location;
import de.daltalia.service.MyDate;
import de.daltalia.service.Service;
import de.daltalia.service.ServiceLocator;

import java.util.EnumSet;
import java.util.List;

class DaltaLiaPreferences {

    /**
     * Package-visible so other classes can open the same preferences file.
     */
    static final String PREFERENCES_KEY = "DATA";
    private static final String CHANNEL_ID = "abfalltermine_notifications";
    private static final String LOG_TAG = "AK-BA Preferences";
    private static final String STREET_NAME = "STREET_NAME";
    private static final String COUNTY_NAME = "COUNTY_NAME";
    private static final String ENABLE_NOTIFICATION_FLAG = "ENABLE_NOTIFICATION_FLAG";

    private final Context context;

    DaltaLiaPreferences(Context context) {
        this.context = context;
    }

    /**
     * The default is the first street of the current service, or "" when it has none.
     */
    PreferenceHelper getStreetPreference() {
        var firstStreet = getFirstOrEmptyString(getService().getStreets());
        return new PreferenceHelper(context, STREET_NAME, firstStreet);
    }

    PreferenceHelper getCountyPreference() {
        // Without a stored value, the county type is COUNTY.
        return new PreferenceHelper(context, COUNTY_NAME, CountyType.COUNTY.getName());
    }

    void saveEnableNotificationFlag(boolean flag, AndroidGarbageType garbageType) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // One key per type, e.g. "ENABLE_NOTIFICATION_FLAG___BIO"; apply saves asynchronously.
        editor.putBoolean(computeKey(garbageType), flag);
        editor.apply();
        Log.d(LOG_TAG, "Saving notification " + garbageType + " to " + flag);
    }

    boolean loadEnableNotificationFlag(AndroidGarbageType garbageType) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // A missing key counts as enabled, so every type notifies until the user turns it off.
        boolean enabled = preferences.getBoolean(computeKey(garbageType), true);
        Log.d(LOG_TAG, "Loading notification " + garbageType + " of " + enabled);
        return enabled;
    }

    boolean isNotificationFlagEnabled() {
        // True when at least one type is enabled, which includes a fresh install with nothing
        // stored.
        return !getNotificationSettings().isEmpty();
    }

    /**
     * Each of the seven types is checked by name here, so a new AndroidGarbageType constant needs
     * its own line.
     */
    EnumSet<GarbageType> getNotificationSettings() {
        EnumSet<GarbageType> set = EnumSet.noneOf(GarbageType.class);
        if (loadEnableNotificationFlag(AndroidGarbageType.YELLOW_SACK))
            set.add(GarbageType.YELLOW_SACK);
        if (loadEnableNotificationFlag(AndroidGarbageType.DIAPER_SACK))
            set.add(GarbageType.DIAPER_SACK);
        if (loadEnableNotificationFlag(AndroidGarbageType.RESTMUELL))
            set.add(GarbageType.RESTMUELL);
        if (loadEnableNotificationFlag(AndroidGarbageType.PAPER))
            set.add(GarbageType.PAPER);
        if (loadEnableNotificationFlag(AndroidGarbageType.BIO))
            set.add(GarbageType.BIO);
        if (loadEnableNotificationFlag(AndroidGarbageType.PROBLEMMUELL))
            set.add(GarbageType.PROBLEMMUELL);
        if (loadEnableNotificationFlag(AndroidGarbageType.SPERRMUELL))
            set.add(GarbageType.SPERRMUELL);
        Log.d(LOG_TAG, "Notification Settings: " + set);
        return set;
    }

    Location getLocation() {
        return new Location(getStreet(), getCounty());
    }

    private Service getService() {
        // The year comes from today's date, so the street list can change when the year does.
        return ServiceLocator.getService(getCounty(), MyDate.today().getYear());
    }

    private String computeKey(AndroidGarbageType type) {
        return ENABLE_NOTIFICATION_FLAG + "___" + type.name();
    }

    private String getStreet() {
        List<String> streets = getService().getStreets();
        String firstStreet = getFirstOrEmptyString(streets);
        String storedStreet = getStreetPreference().load();
        // Covers a street missing from this year's list, a street from the other county type and
        // an empty list. Each of these cases posts the reminder and falls back to firstStreet.
        if (!streets.contains(storedStreet)) {
            alertUserToSelectStreetAgain();
            return firstStreet;
        } else {
            return storedStreet;
        }
    }

    private String getFirstOrEmptyString(List<String> list) {
        return list.isEmpty() ? "" : list.get(0);
    }

    private void alertUserToSelectStreetAgain() {
        // City users get the select_street text; everyone else gets the select_gemeinde text.
        String contentText = this.getCountyType() == CountyType.CITY ? context.getString(R.string.select_street) : context.getString(R.string.select_gemeinde);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icons_logo_android)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(contentText);
        // Android 8 and later drop notifications that have no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder = builder.setChannelId(CHANNEL_ID);
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager == null) return;
        // The fixed id 12 makes a repeated reminder replace the previous one rather than stack.
        notificationManager.notify(12, builder.build());
    }

    private NotificationManager getNotificationManager() {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Log.e(LOG_TAG, "NotificationManager not available");
            return null;
        }
        // Creating a channel that already exists with the same values has no effect, so calling
        // this each time leaves an existing channel unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Abfalltermine Bamberg Benachrichtigungen", NotificationManager.IMPORTANCE_DEFAULT));
        return notificationManager;
    }

    private CountyType getCountyType() {
        // Any stored value other than the exact CITY name, including the default, means COUNTY.
        return CountyType.CITY.getName().equals(getCountyPreference().load()) ? CountyType.CITY : CountyType.COUNTY;
    }

    private County getCounty() {
        return new County("Bamberg", getCountyType());
    }
}
