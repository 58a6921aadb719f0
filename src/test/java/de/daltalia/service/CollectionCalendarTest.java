/*
 * Unit tests of CollectionCalendar on one fixture: Restmüll on 30.12.2023, 8.1 and 22.1.2024, and
 * Bio on 15.1 and 22.1.2024, for a Bamberg county location in 2024, last modified 8.1.2024.
 */
package de.daltalia.service;

import org.junit.Test;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class CollectionCalendarTest {

    /**
     * Falls in 2023, so onlyWithinYear drops it while the other queries keep it.
     */
    private static final MyDate NEW_YEARS_EVE = new MyDate(30, 12, 2023);
    private static final MyDate JAN_8 = new MyDate(8, 1, 2024);
    private static final MyDate JAN_15 = new MyDate(15, 1, 2024);
    private static final MyDate JAN_22 = new MyDate(22, 1, 2024);

    private final CollectionCalendar calendar = calendar(GarbageType.RESTMUELL, Arrays.asList(NEW_YEARS_EVE, JAN_8, JAN_22),
            GarbageType.BIO, Arrays.asList(JAN_15, JAN_22));

    @Test
    public void namesFilesAndTitleAfterCountyAndStreet() {
        // Names are built from the county and the street in lower case, with ü written as ue and
        // spaces as hyphens.
        assertEquals("landkreis-bamberg-schluesselfeld-nord.ics", calendar.getIcsFileName());
        assertEquals("landkreis-bamberg-schluesselfeld-nord.pdf", calendar.getPdfFileName());
        assertEquals("Abfalltermine für Schlüsselfeld Nord, Bamberg", calendar.getName());
    }

    @Test
    public void givesTheNextDatesFiltersTypesAndKeepsTheYear() {
        // From 9.1 the next Restmüll date skips 8.1 and gives 22.1. Bio gives 15.1, and after 23.1
        // Bio has no further date.
        assertEquals(JAN_22, calendar.getNextCollectionDate(new MyDate(9, 1, 2024)).get(GarbageType.RESTMUELL).get());
        assertEquals(JAN_15, calendar.getNextCollectionDate(new MyDate(9, 1, 2024)).get(GarbageType.BIO).get());
        assertEquals(false, calendar.getNextCollectionDate(new MyDate(23, 1, 2024)).get(GarbageType.BIO).isPresent());

        // Filtering keeps only types present in both sets, so PAPER, absent from the calendar,
        // does not appear.
        assertEquals(EnumSet.of(GarbageType.BIO), calendar.filterGarbageTypes(EnumSet.of(GarbageType.BIO, GarbageType.PAPER)).getGarbageTypeToDates().keySet());
        assertEquals(Arrays.asList(JAN_8, JAN_22), calendar.onlyWithinYear().getGarbageTypeToDates().get(GarbageType.RESTMUELL));
    }

    @Test
    public void mapsDaysToTypesAndMergesCalendars() {
        Map<MyDate, EnumSet<GarbageType>> days = calendar.getDaysToGarbageTypes();
        // Four distinct days: 30.12, 8.1, 15.1 and 22.1; 22.1 carries both types.
        assertEquals(4, days.size());
        assertEquals(EnumSet.of(GarbageType.RESTMUELL, GarbageType.BIO), days.get(JAN_22));
        assertEquals(EnumSet.of(GarbageType.BIO), days.get(JAN_15));

        // Merging unions and sorts the Bio dates, keeping 22.1 only once, adds PAPER, and leaves
        // Restmüll's three dates unchanged.
        CollectionCalendar merged = calendar.add(calendar(GarbageType.BIO, Arrays.asList(JAN_8, JAN_22), GarbageType.PAPER, Arrays.asList(JAN_15)));
        assertEquals(Arrays.asList(JAN_8, JAN_15, JAN_22), merged.getGarbageTypeToDates().get(GarbageType.BIO));
        assertEquals(Arrays.asList(JAN_15), merged.getGarbageTypeToDates().get(GarbageType.PAPER));
        assertEquals(3, merged.getGarbageTypeToDates().get(GarbageType.RESTMUELL).size());
    }

    private static CollectionCalendar calendar(GarbageType type1, List<MyDate> dates1, GarbageType type2, List<MyDate> dates2) {
        // A HashMap is used, so no assertion relies on the order of the types.
        Map<GarbageType, List<MyDate>> map = new HashMap<>();
        map.put(type1, dates1);
        map.put(type2, dates2);
        return new CollectionCalendar(new Location("Schlüsselfeld Nord", Datasets.BAMBERG_COUNTY), 2024, map, JAN_8);
    }
}
