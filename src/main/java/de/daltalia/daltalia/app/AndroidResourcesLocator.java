/*
 * Serves ResourcesLocator lookups from the app's packaged assets.
 */
package de.daltalia.daltalia.app;

import android.content.Context;
import android.util.Log;

import de.daltalia.service.ResourcesLocator;

import java.io.InputStream;

public class AndroidResourcesLocator implements ResourcesLocator {

	private static final String LOG_TAG = "AK-BA Loader";
	private final Context context;
	
	AndroidResourcesLocator(Context context) {
		this.context = context;
	}
	@Override
	public InputStream open(String name) {
		Log.d(LOG_TAG, "resource " + name);
		try {
			// Drops the leading slash of names such as "/data/input.csv", since asset paths are
			// relative. Any failure, including a missing asset or an empty name, surfaces as an
			// unchecked RuntimeException.
			return context.getAssets().open(name.substring(1));
		} catch (Exception e) {
			 throw new RuntimeException(e);
		}
	}
}
