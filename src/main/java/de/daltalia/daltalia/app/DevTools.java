/*
 * Collects developer diagnostics: a DEBUG switch, the strictMode hook that App.init calls at
 * startup, and Powersaving. Powersaving writes the device's power-saving and app-standby state to
 * the log under one tag.
 */
package de.daltalia.daltalia.app;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

class DevTools {

	static final boolean DEBUG = false;

	static void strictMode(Context context) {
	}

	static class Powersaving {

		/**
		 * Package queried for battery exemption and inactivity; it equals APPLICATION_ID in
		 * BuildConfig.
		 */
		private static final String PACKAGE_NAME = "de.daltalia.daltalia.app";
		private static final String TAG = "AK-BA Powersaving";

		/**
		 * Logs API level, Doze state, battery-optimization exemption, power-save mode, app
		 * inactivity and standby bucket, in that order. Every check except the API level runs only
		 * from a minimum SDK version.
		 */
		static void log(Context context) {
			logApiLevel();
			logIdleMode(context);
			logIgnoreBatteryOptimizations(context);
			logPowerSaveMode(context);
			logAppInactive(context);
			logAppStandbyBucket(context);
		}

		private static void logApiLevel() {
			Log.i(TAG, "API level = " + Build.VERSION.SDK_INT);
		}

		private static void logIgnoreBatteryOptimizations(Context context) {
			// isIgnoringBatteryOptimizations and isDeviceIdleMode were added in API 23,
			// isPowerSaveMode in API 21.
			if (Build.VERSION.SDK_INT >= 23) {
				Log.i(TAG, "IgnoringBatteryOptimizations = " + getPowerManager(context).isIgnoringBatteryOptimizations(PACKAGE_NAME));
			}
		}

		private static void logIdleMode(Context context) {
			if (Build.VERSION.SDK_INT >= 23) {
				Log.i(TAG, "Idle Mode = " + getPowerManager(context).isDeviceIdleMode());
			}
		}

		private static void logPowerSaveMode(Context context) {
			if (Build.VERSION.SDK_INT >= 21) {
				Log.i(TAG, "Power Save Mode = " + getPowerManager(context).isPowerSaveMode());
			}
		}

		private static void logAppStandbyBucket(Context context) {
			if (Build.VERSION.SDK_INT >= 28) {
				// The bucket tells how strictly the system limits jobs and alarms for this app,
				// from ACTIVE to RESTRICTED. Values without a branch below are logged as unknown
				// with their number.
				UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
				var bucket = usageStatsManager.getAppStandbyBucket();
				if (UsageStatsManager.STANDBY_BUCKET_ACTIVE == bucket) {
					Log.i(TAG, "App Standby Bucket = STANDBY_BUCKET_ACTIVE (" + bucket + ")");
				} else if (UsageStatsManager.STANDBY_BUCKET_FREQUENT == bucket) {
					Log.i(TAG, "App Standby Bucket = STANDBY_BUCKET_FREQUENT (" + bucket + ")");
				} else if (UsageStatsManager.STANDBY_BUCKET_WORKING_SET == bucket) {
					Log.i(TAG, "App Standby Bucket = STANDBY_BUCKET_WORKING_SET (" + bucket + ")");
				} else if (UsageStatsManager.STANDBY_BUCKET_RARE == bucket) {
					Log.i(TAG, "App Standby Bucket = STANDBY_BUCKET_RARE (" + bucket + ")");
				} else if (UsageStatsManager.STANDBY_BUCKET_RESTRICTED == bucket) {
					Log.i(TAG, "App Standby Bucket = STANDBY_BUCKET_RESTRICTED (" + bucket + ")");
				} else {
					Log.i(TAG, "App Standby Bucket = unknown (" + bucket + ")");
				}
			}
		}

		private static void logAppInactive(Context context) {
			if (Build.VERSION.SDK_INT >= 28) {
				UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
				var appInactive = usageStatsManager.isAppInactive(PACKAGE_NAME);
				Log.i(TAG, "App Inactive = " + appInactive);
			}
		}

		private static PowerManager getPowerManager(Context context) {
			return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		}

	}
}
