/*
 * Tests Location's street splitting and HTML-safe names, county wording, and
 * GarbageType.getPermutations.
 */
package de.daltalia.service;

import org.junit.Test;

import java.util.EnumSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LocationTest {

    @Test
    public void splitsStreetPartsAndMakesSafeNames() {
        // The street splits at " - " into town and street parts.
        Location location = new Location("Forchheim - Bamberger Straße", "Forchheim", CountyType.COUNTY);
        assertTrue(location.hasStreetParts());
        assertEquals("Forchheim", location.getLeastSpecificStreetPart());
        assertEquals("Bamberger Straße", location.getMostSpecificStreetPart());
        // HTML-safe names are lower case, with ß written as ss and each space as a hyphen, so " -
        // " becomes "---".
        assertEquals("forchheim---bamberger-strasse", location.getStreetHtmlSafe());
        // A COUNTY type is given the "landkreis-" prefix.
        assertEquals("landkreis-forchheim", location.getCountyHtmlSafe());

        // withStreet keeps the county but takes a street without a separator, so both parts return
        // the whole street.
        Location plain = location.withStreet("Buttenheim");
        assertFalse(plain.hasStreetParts());
        assertEquals("Buttenheim", plain.getLeastSpecificStreetPart());
        assertEquals("Buttenheim", plain.getMostSpecificStreetPart());
        assertEquals("im Landkreis Forchheim", plain.getCounty().toFullNameWithIn());
        assertEquals("in der Stadt Bamberg", new County("Bamberg", CountyType.CITY).toFullNameWithIn());
    }

    @Test
    public void permutationsAreAllSubsets() {
        // Three types give 2^3 = 8 subsets, the empty set included.
        Set<EnumSet<GarbageType>> subsets = GarbageType.getPermutations(EnumSet.of(GarbageType.BIO, GarbageType.PAPER, GarbageType.RESTMUELL));
        assertEquals(8, subsets.size());
        assertTrue(subsets.contains(EnumSet.noneOf(GarbageType.class)));
        assertTrue(subsets.contains(EnumSet.of(GarbageType.BIO, GarbageType.RESTMUELL)));
        // The no-argument form is expected to give 256 subsets, that is 2^8.
        assertEquals(256, GarbageType.getPermutations().size());
    }
}
