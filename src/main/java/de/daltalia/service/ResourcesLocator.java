/*
 * Opens a named resource; a null result makes ResourceLocatorUtil.read report it as missing.
 */
package de.daltalia.service;

import java.io.InputStream;

public interface ResourcesLocator {

	InputStream open(final String name);
}
