/*
 * Wraps one string key in the private shared preferences file "DATA": load returns the stored
 * value or the default, save writes asynchronously with apply, and isNewValue reports whether a
 * value differs from what is stored. Every method reopens the file through the context, so
 * instances hold no cached value.
 */
package de.daltalia.daltalia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

class PreferenceHelper {
    private final String key;
    private final String defaultValue;
    private final Context context;
    private static final String LOG_TAG="AK-BA Preferences";

    PreferenceHelper(Context context, String key, String defaultValue) {
        this.context = context;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Falls back to defaultValue only when the key has never been written.
     */
    String load() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, defaultValue);
        Log.d(LOG_TAG, "Reading value " + key + " is " + value);
        return value;
    }

    void save(String value) {
        Log.d(LOG_TAG, "Writing value " + key + " to " + value);
        SharedPreferences sharedPreferences = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once, so a following load or isNewValue
        // already sees the value even before it is written to disk.
        editor.apply();
    }

    /**
     * Reads the raw stored value without the default. Nothing stored and a non-null value gives
     * true; nothing stored and null gives false. Stored "a" with null gives true, and stored "a"
     * with "a" gives false. A value equal to defaultValue still counts as new until it has been
     * saved.
     */
    boolean isNewValue(String value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        String storedString = sharedPrefs.getString(key, null);

        if (storedString == null && value != null) {
            return true;
        }

        if (storedString == null) {
            return false;
        }

        return !storedString.equals(value);
    }
}
