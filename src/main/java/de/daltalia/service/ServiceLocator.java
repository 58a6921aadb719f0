/*
 * Process-wide registry of Service instances keyed by dataset id. load fills it, and getService
 * reads it, falling back to an empty stub.
 */
package de.daltalia.service;

import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {

	private final static Map<String, Service> serviceLookup = new ConcurrentHashMap<String, Service>();

	public static void loadBamberg(final ResourcesLocator resourcesLocator) {
		for (final Dataset dataset : Datasets.BAMBERG_COUNTY_DATASETS) {
			load(dataset, resourcesLocator);
		}
	}

	public static void load(final Dataset dataset, final ResourcesLocator resourcesLocator) {
		// A dataset that is already registered is skipped, so repeated loads keep the first
		// service.
		if (!serviceLookup.containsKey(dataset.getId())) {
			final Service service = getService(dataset, resourcesLocator);
			serviceLookup.put(dataset.getId(), service);
		}
	}

	private static Service getService(final Dataset dataset, final ResourcesLocator resourcesLocator) {
		// Datasets that include DIAPER_SACK get the flag set on their CountyService.
		final boolean isBambergType = dataset.getGarbageTypes().contains(GarbageType.DIAPER_SACK);
		return new CountyService(dataset, resourcesLocator, isBambergType);
	}

	public static Service getService(final County county, final int year) {
		Objects.requireNonNull(county);
		// Matches only when a loaded dataset's id equals the year, a dash and county.toId().
		// Otherwise it returns a ServiceStub with no garbage types and the epoch as last update,
		// never null.
		final Service service = serviceLookup.get(year + "-" + county.toId());
		return service == null ? new ServiceStub(new Dataset(year, county, MyDate.epoch(), EnumSet.noneOf(GarbageType.class))) : service;
	}
}
