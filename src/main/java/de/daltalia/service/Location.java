/*
 * Immutable street-plus-county value whose equality uses both parts. It also derives lowercase id
 * strings for markup, a "street, county" description, and a split of streets written as two parts
 * joined by " - ".
 */
package de.daltalia.service;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class Location {

	private final String street;
	private final County county;


	public Location(final String street, final String county, final CountyType countyType) {
		this(street, new County(county, countyType));
	}

	public Location(final String street, final County county) {
		this.street = Objects.requireNonNull(street);
		this.county = Objects.requireNonNull(county);
	}

	public CountyType getCountyType() {
		return county.getCountyType();
	}

	public String getStreet() {
		return street;
	}

	public Location withStreet(String street) {
		return new Location(street, county);
	}

	/**
	 * Lowercasing comes first so uppercase umlauts are replaced too, and the final filter drops
	 * every other character; "Große Straße 3" becomes "grosse-strasse-3".
	 */
	public String getStreetHtmlSafe() {
		return getStreet().
				toLowerCase(Locale.US).
				replaceAll("ß", "ss").
				replaceAll("ä", "ae").
				replaceAll("ö", "oe").
				replaceAll("ü", "ue").
				replaceAll(" ", "-").
				replaceAll("[^a-z0-9-]", "");
	}

	public String getCountyTypeHtmlSafe() {
		return getCountyType().getName().toLowerCase(Locale.US);
	}

	public String getDescription() {
		return getStreet() + ", " + county.getName();
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof Location)) return false;

		final Location location = (Location) o;

		if (county != null ? !county.equals(location.county) : location.county != null)
			return false;
		if (street != null ? !street.equals(location.street) : location.street != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = county != null ? county.hashCode() : 0;
		result = 31 * result + (street != null ? street.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return getDescription();
	}

	public County getCounty() {
		return county;
	}

	public String getCountyHtmlSafe() {
		return getCounty().toId();
	}

	public String getLeastSpecificStreetPart() {
		return streetParts().iterator().next();
	}

	public boolean hasStreetParts() {
		return streetParts().size() > 1;
	}

	public String getMostSpecificStreetPart() {
		List<String> streetParts = streetParts();
		return streetParts.size() == 1 ? streetParts.get(0) : streetParts.get(1);
	}

	/**
	 * Splits on " - " with limit -1 so trailing empty parts are kept. "A - B" gives least specific
	 * "A" and most specific "B". A street without the separator is both, and with three or more
	 * parts the most specific is still the second.
	 */
	private List<String> streetParts() {
		return Arrays.asList(street.split(" - ", -1));
	}
}
