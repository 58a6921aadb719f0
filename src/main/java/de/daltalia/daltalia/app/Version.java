package de.daltalia.daltalia.app;

import android.content.Context;
import android.content.pm.PackageManager;

class Version {

    /**
     * The versionName of the installed package, e.g. "24.1".
     */
    static String get(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
