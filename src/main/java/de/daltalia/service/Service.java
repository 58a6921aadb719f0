/*
 * Defines a collection-schedule source for one dataset: implementations supply the county's street
 * names and the collection dates for each street and garbage type. Default methods build locations
 * from the streets and the dataset's county. They pick the next collection relative to a day
 * through DateUtil.getCurrentDate and keep only those DateUtil.isTomorrow accepts, or assemble a
 * whole calendar per location. The tomorrow and calendar methods call getCollectionDates once per
 * street and garbage type, and again for each date in the list variant.
 */
package de.daltalia.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public interface Service {

	Dataset getDataset();
	List<String> getStreets();
	default List<Location> getLocations() {
		List<Location> locations = new ArrayList<Location>();
		County county = getDataset().getCounty();
		for (String street : getStreets()) {
			locations.add(new Location(street, county));
		}
		return locations;
	}
	List<MyDate> getCollectionDates(String street, GarbageType garbageType);

	/**
	 * Returns the next date for the next collection with the specified garbage type on the specific date.
	 */
	default Optional<MyDate> getNextCollectionDate(final String street, final GarbageType garbageType, final MyDate myDate) {
		// Rejects null for all three arguments before any lookup.
		Objects.requireNonNull(street); Objects.requireNonNull(garbageType); Objects.requireNonNull(myDate);
		final List<MyDate> collectionDates = getCollectionDates(street, garbageType);
		return DateUtil.getCurrentDate(collectionDates, myDate);
	}

	/**
	 * Prefetches the collections for the given dates and returns them with information of the location and the garbage type.
	 */
	default Map<MyDate, List<CollectionDate>> getCollectionsForTomorrow(final List<MyDate> myDates) {
		// Seeding an empty list for each date means get(today) below never returns null. Duplicate
		// dates share one list and receive their entries once per occurrence.
		Map<MyDate,List<CollectionDate>> collectionsByDate = new HashMap<MyDate, List<CollectionDate>>();
		for (MyDate myDate : myDates) {
			collectionsByDate.put(myDate, new ArrayList<CollectionDate>());
		}
		for (final Location location : getLocations()) {
			for (final GarbageType garbageType : GarbageType.values()) {
				for (final MyDate today : myDates) {
					final Optional<MyDate> currentDate = getNextCollectionDate(location.getStreet(), garbageType, today);
					if (!currentDate.isPresent()) {
						continue;
					}
					final MyDate myDate = currentDate.get();
					final boolean collectionTomorrow = DateUtil.isTomorrow(myDate, today);
					if (collectionTomorrow) {
						collectionsByDate.get(today).add(new CollectionDate(location, garbageType, myDate));
					}
				}
			}
		}
		return collectionsByDate;
	}

	/**
	 * Same scan as the list variant but for a single day, returning a flat list wrapped in
	 * CollectionDates.
	 */
	default CollectionDates getCollectionsForTomorrow(final MyDate today) {
		final List<CollectionDate> collectionDates = new ArrayList<CollectionDate>();
		for (final Location location : getLocations()) {
			for (final GarbageType garbageType : GarbageType.values()) {
				final Optional<MyDate> currentDate = getNextCollectionDate(location.getStreet(), garbageType, today);
				if (!currentDate.isPresent()) {
					continue;
				}
				final MyDate myDate = currentDate.get();
				final boolean collectionTomorrow = DateUtil.isTomorrow(myDate, today);
				if (collectionTomorrow) {
					collectionDates.add(new CollectionDate(location, garbageType, myDate));
				}
			}
		}
		return new CollectionDates(collectionDates);
	}

	/**
	 * Uses the street as given, without the case-insensitive matching that getCollectionCalendar
	 * applies, and builds the Location from the dataset's county.
	 */
	default CollectionDates getCollectionsForTomorrow(final MyDate myDate, final String street) {
		final County county = getDataset().getCounty();
		final Location location = new Location(street, county);
		final List<CollectionDate> collectionDates = new ArrayList<CollectionDate>();
		for (final GarbageType garbageType : GarbageType.values()) {
			final Optional<MyDate> currentDate = getNextCollectionDate(street, garbageType, myDate);
			if (!currentDate.isPresent()) {
				continue;
			}
			final MyDate nextCollection = currentDate.get();
			boolean collectionTomorrow = DateUtil.isTomorrow(nextCollection, myDate);
			if (collectionTomorrow) {
				collectionDates.add(new CollectionDate(location, garbageType, nextCollection));
			}
		}
		return new CollectionDates(collectionDates);
	}

	default CollectionCalendar getCollectionCalendar(final Location location, final int year) {
		Objects.requireNonNull(location);
		final String streetFromLocation = location.getStreet();
		// Falls back to the street as supplied when no listed street matches.
		String matchedStreet = streetFromLocation;
		final List<String> lookupStrings = getStreets();
		// the last case-insensitive match wins
		for (String s : lookupStrings) {
			if (s.equalsIgnoreCase(streetFromLocation)) {
				matchedStreet = s;
			}
		}
		final Location matchedLocation = location.withStreet(matchedStreet);
		// A TreeMap over the enum orders entries by declaration order, RESTMUELL first.
		final Map<GarbageType, List<MyDate>> garbageTypeCollectionDateMap = new TreeMap<GarbageType, List<MyDate>>();
		for(GarbageType garbageType : GarbageType.values()) {
			// Dates are fetched for the matched street without any year filter; the year only goes
			// to CollectionCalendar.
			garbageTypeCollectionDateMap.put(garbageType, getCollectionDates(matchedStreet, garbageType));
		}
		return new CollectionCalendar(matchedLocation, year, garbageTypeCollectionDateMap, getDataset().getLastUpdate());
	}

}
