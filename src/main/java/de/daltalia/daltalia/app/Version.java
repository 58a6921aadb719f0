/*
 * Returns the app's versionName from the generated build configuration.
 */
package de.daltalia.daltalia.app;

import android.content.Context;

class Version {

    /**
     * The app's versionName, e.g. "24.1".
     */
    static String get(Context context) {
        return BuildConfig.VERSION_NAME;
    }
}
