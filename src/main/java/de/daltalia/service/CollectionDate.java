/*
 * An immutable value that pairs a location and a garbage type with one date. All three must be
 * non-null, and equality and hashing cover all three, so instances work as set elements or map
 * keys.
 */
package de.daltalia.service;

import java.util.Objects;

public class CollectionDate {

    private final Location location;
    private final GarbageType garbageType;
    private final MyDate myDate;

    public CollectionDate(Location location, GarbageType garbageType, MyDate myDate) {
        this.location = Objects.requireNonNull(location);
        this.garbageType = Objects.requireNonNull(garbageType);
        this.myDate = Objects.requireNonNull(myDate);
    }

    public Location getLocation() {
        return location;
    }

    public GarbageType getGarbageType() {
        return garbageType;
    }

    public MyDate getMyDate() {
        return myDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Uses exact class equality, so an instance of a subclass never equals a CollectionDate.
        if (o == null || getClass() != o.getClass())
            return false;

        CollectionDate that = (CollectionDate) o;

        if (location != null ? !location.equals(that.location) : that.location != null)
            return false;

        // Enum constants are compared by identity.
        if (garbageType != that.garbageType)
            return false;

        return !(myDate != null ? !myDate.equals(that.myDate) : that.myDate != null);
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes with multiplier 31, consistent with equals: equal
        // instances give equal hashes.
        int result = location != null ? location.hashCode() : 0;
        result = 31 * result + (garbageType != null ? garbageType.hashCode() : 0);
        result = 31 * result + (myDate != null ? myDate.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CollectionDate{" +
                "location=" + location +
                ", garbageType=" + garbageType +
                ", myDate=" + myDate +
                '}';
    }
}
