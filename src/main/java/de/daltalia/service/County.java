/*
 * Names a county or a city and derives display strings and a lower-case id from its type label and
 * its name.
 */
package de.daltalia.service;

import java.util.Locale;
import java.util.Objects;

/**
 * internal class with 2 aims:
 * - ids
 * - fully qualified names
 */
public final class County {

    private final String name;
    private final CountyType countyType;

    public County(String name, CountyType countyType) {
        this.name = Objects.requireNonNull(name);
        this.countyType = Objects.requireNonNull(countyType);
    }

    public String getName() {
        return name;
    }

    public CountyType getCountyType() {
        return countyType;
    }

    public String toFullName() {
        return countyType.getName() + " " + getName();
    }

    public String toFullNameWithIn() {
        // A city takes "in der" and a county takes "im", giving for example "im Landkreis
        // Bamberg".
        String s = countyType.equals(CountyType.CITY) ? "in der " : "im ";
        return s + toFullName();
    }

    /**
     * Builds type label, hyphen and name, then lower-cases it with German rules: a COUNTY named
     * "Bamberg" gives "landkreis-bamberg". The id feeds Dataset ids and default CSV file names.
     */
    public String toId() {
        String s = countyType.getName() + "-" + name;
        return s.toLowerCase(Locale.GERMAN);
    }

    @Override
    public String toString() {
        return "County{" +
                "name='" + name + '\'' +
                ", countyType=" + countyType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, but the class is final, so this matches exact-class equality.
        if (!(o instanceof County)) return false;

        County county = (County) o;

        if (name != null ? !name.equals(county.name) : county.name != null) return false;
        return countyType == county.countyType;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (countyType != null ? countyType.hashCode() : 0);
        return result;
    }
}
