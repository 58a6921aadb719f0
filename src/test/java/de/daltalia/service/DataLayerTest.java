/*
 * Tests the data layer from classpath resources. ServiceLocator's static registry is filled once
 * for the class with the Bamberg county data and every Forchheim dataset. It then serves a
 * CountyService for each loaded county and year, and a ServiceStub with no streets and no dates
 * otherwise. CountyService reads streets and per-type dates from CSV, and ResourceLocatorUtil
 * turns streams into characters and lines.
 */
package de.daltalia.service;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DataLayerTest {

    /**
     * No dataset is loaded for this county, so lookups for it fall back to the stub.
     */
    private static final County STADT_BAMBERG = new County("Bamberg", CountyType.CITY);

    /**
     * ServiceLocator holds static state shared by all tests here, so it is loaded once before any
     * of them run.
     */
    @BeforeClass
    public static void load() {
        ServiceLocator.loadBamberg(new ClasspathResourcesLocator());
        for (Dataset dataset : Datasets.FORCHHEIM_COUNTY_DATASETS) {
            ServiceLocator.load(dataset, new ClasspathResourcesLocator());
        }
    }

    @Test
    public void serviceLocatorServesEachLoadedYearAndTheStubOtherwise() {
        Service service = ServiceLocator.getService(Datasets.BAMBERG_COUNTY, 2023);
        assertTrue(service instanceof CountyService);
        assertSame(Datasets.BAMBERG_COUNTY_DATASETS.get(0), service.getDataset());

        // The stub comes from two cases: a county with no data, and a loaded county in a year
        // without a dataset.
        for (Service stub : Arrays.asList(ServiceLocator.getService(STADT_BAMBERG, 2024), ServiceLocator.getService(Datasets.BAMBERG_COUNTY, 2030))) {
            assertTrue(stub instanceof ServiceStub);
            assertTrue(stub.getStreets().isEmpty());
            assertEquals(MyDate.epoch(), stub.getDataset().getLastUpdate());
            assertTrue(stub.getCollectionDates("Buttenheim", GarbageType.BIO).isEmpty());
        }
    }

    @Test
    public void countyServiceReadsTheStreetsAndTheDatesOfEachType() {
        Service bamberg = ServiceLocator.getService(Datasets.BAMBERG_COUNTY, 2024);
        assertEquals(Arrays.asList("Buttenheim", "Hallstadt", "Memmelsdorf", "Strullendorf"), bamberg.getStreets());
        // Buttenheim's Restmüll has 26 dates starting 8.1.2024, and the diaper sack shares exactly
        // those dates.
        List<MyDate> restmuell = bamberg.getCollectionDates("Buttenheim", GarbageType.RESTMUELL);
        assertEquals(new MyDate(8, 1, 2024), restmuell.get(0));
        assertEquals(26, restmuell.size());
        assertEquals(restmuell, bamberg.getCollectionDates("Buttenheim", GarbageType.DIAPER_SACK));
        assertEquals(Arrays.asList(new MyDate(13, 4, 2024), new MyDate(12, 10, 2024)), bamberg.getCollectionDates("Buttenheim", GarbageType.PROBLEMMUELL));
        // "Bamberg" is not a street in this dataset, so the query gives an empty list rather than
        // failing.
        assertTrue(bamberg.getCollectionDates("Bamberg", GarbageType.BIO).isEmpty());

        Service forchheim = ServiceLocator.getService(Datasets.FORCHHEIM_COUNTY, 2024);
        assertEquals(Arrays.asList("Eggolsheim - Bammersdorf", "Eggolsheim - Neuses", "Forchheim - Bamberger Straße", "Hallerndorf - Pautzfeld"), forchheim.getStreets());
        // Forchheim's Restmüll is stored as RESTMUELL_SINGLE; the second date of that list is
        // 5.2.2024.
        assertEquals(new MyDate(5, 2, 2024), forchheim.getCollectionDates("Eggolsheim - Bammersdorf", GarbageType.RESTMUELL_SINGLE).get(1));
        assertTrue(forchheim.getCollectionDates("Eggolsheim - Bammersdorf", GarbageType.DIAPER_SACK).isEmpty());
        assertTrue(forchheim.getCollectionDates("Eggolsheim - Bammersdorf", GarbageType.SPERRMUELL).isEmpty());
    }

    @Test
    public void countyDatabaseCleansLinesAndNamesAnUnparsableDate() {
        // The dataset only declares Bio and paper, so queries for other types, such as the diaper
        // sack, come back empty.
        Dataset dataset = new Dataset(2024, STADT_BAMBERG, MyDate.epoch(), EnumSet.of(GarbageType.BIO, GarbageType.PAPER), "test-county.csv");
        Service service = new CountyService(dataset);

        assertEquals(Arrays.asList("Ort A", "Ort B", "Ort C"), service.getStreets());
        assertEquals(Arrays.asList(new MyDate(1, 2, 2024), new MyDate(15, 2, 2024)), service.getCollectionDates("Ort A", GarbageType.BIO));
        assertEquals(Arrays.asList(new MyDate(5, 2, 2024)), service.getCollectionDates("Ort A", GarbageType.PAPER));
        assertTrue(service.getCollectionDates("Ort B", GarbageType.BIO).isEmpty());
        assertTrue(service.getCollectionDates("Ort A", GarbageType.DIAPER_SACK).isEmpty());
        // Listing the streets succeeds, and the bad date "morgen" for Ort C only fails once that
        // street's dates are requested.
        try {
            service.getCollectionDates("Ort C", GarbageType.BIO);
            fail();
        } catch (RuntimeException e) {
            // The actual message is passed as the assertion text, so a mismatch shows what was
            // thrown.
            assertTrue(e.getMessage(), e.getMessage().startsWith("could not parse date morgen"));
        }
    }

    @Test
    public void resourceLocatorUtilReadsTheWholeStream() {
        byte[] umlauts = "Buttenheim;Restmüll;8.1.2024\n".getBytes(StandardCharsets.UTF_8);
        // Umlauts must survive the UTF-8 round trip from bytes to characters.
        assertEquals("Buttenheim;Restmüll;8.1.2024\n", new String(ResourceLocatorUtil.read(name -> new ByteArrayInputStream(umlauts), "x.csv")));

        byte[] second = "Hallstadt;Biotonne;9.1.2024\n".getBytes(StandardCharsets.UTF_8);
        // SequenceInputStream makes the read span two streams. fileToLines then splits at newlines
        // and yields no empty entry after the final newline.
        char[] twoParts = ResourceLocatorUtil.read(new SequenceInputStream(new ByteArrayInputStream(umlauts), new ByteArrayInputStream(second)));
        assertEquals(Arrays.asList("Buttenheim;Restmüll;8.1.2024", "Hallstadt;Biotonne;9.1.2024"), ResourceLocatorUtil.fileToLines(twoParts));
    }

    @Test
    public void serviceFindsTheNextDateTheCollectionsDueTomorrowAndTheCalendar() {
        Service service = ServiceLocator.getService(Datasets.BAMBERG_COUNTY, 2024);
        assertEquals(new MyDate(22, 1, 2024), service.getNextCollectionDate("Buttenheim", GarbageType.RESTMUELL, new MyDate(16, 1, 2024)).get());
        // A collection on the given day itself counts as the next one.
        assertEquals(new MyDate(22, 1, 2024), service.getNextCollectionDate("Buttenheim", GarbageType.RESTMUELL, new MyDate(22, 1, 2024)).get());
        // Problemmüll's last date is 12.10.2024, so from 13.10 nothing remains.
        assertTrue(!service.getNextCollectionDate("Buttenheim", GarbageType.PROBLEMMUELL, new MyDate(13, 10, 2024)).isPresent());

        MyDate sunday = new MyDate(21, 1, 2024);
        MyDate monday = new MyDate(22, 1, 2024);
        Location buttenheim = new Location("Buttenheim", Datasets.BAMBERG_COUNTY);
        // From Sunday 21.1, collections due on Monday across all streets: Restmüll and diaper sack
        // in Buttenheim, and the yellow sack in Strullendorf.
        CollectionDates dueMonday = service.getCollectionsForTomorrow(sunday);
        assertEquals(3, dueMonday.size());
        assertEquals(EnumSet.of(GarbageType.RESTMUELL, GarbageType.DIAPER_SACK), dueMonday.filterByLocation(buttenheim).getGarbageTypes());
        assertEquals(EnumSet.of(GarbageType.YELLOW_SACK), dueMonday.filterByLocation(buttenheim.withStreet("Strullendorf")).getGarbageTypes());

        // Each day maps to the collections due on the day after it; for Monday that is 23.1.
        Map<MyDate, List<CollectionDate>> byDay = service.getCollectionsForTomorrow(Arrays.asList(sunday, monday));
        assertEquals(3, byDay.get(sunday).size());
        assertEquals(Arrays.asList(new CollectionDate(buttenheim.withStreet("Hallstadt"), GarbageType.BIO, new MyDate(23, 1, 2024)),
                new CollectionDate(buttenheim.withStreet("Strullendorf"), GarbageType.SPERRMUELL, new MyDate(23, 1, 2024))), byDay.get(monday));

        assertEquals(EnumSet.of(GarbageType.RESTMUELL, GarbageType.DIAPER_SACK), service.getCollectionsForTomorrow(sunday, "Buttenheim").getGarbageTypes());

        // The lower-case street is matched to the stored "Buttenheim", and the calendar's last
        // modified date is the dataset's last update, 20.10.2023.
        CollectionCalendar calendar = service.getCollectionCalendar(new Location("buttenheim", Datasets.BAMBERG_COUNTY), 2024);
        assertEquals(buttenheim, calendar.getLocation());
        assertEquals(service.getCollectionDates("Buttenheim", GarbageType.BIO), calendar.getGarbageTypeToDates().get(GarbageType.BIO));
        assertEquals(new MyDate(20, 10, 2023), calendar.getLastModified());
    }
}
