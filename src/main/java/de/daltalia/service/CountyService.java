/*
 * Answers street and date queries for one dataset. It reads the dataset's CSV into a
 * CountyDatabase once at construction and turns the stored date strings into MyDate values on each
 * call.
 */
package de.daltalia.service;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * generic implementation for counties providing their garbage data as csv documents that are read into a {@link CountyDatabase}
 *
 */
public class CountyService implements Service {

    /**
     * When set, DIAPER_SACK returns the Restmüll dates. When not set, DIAPER_SACK falls through to
     * the empty list.
     */
    private final boolean isDiaperSackAlwaysWithRestmuell;
    private final CountyDatabase database;
    private final Dataset dataset;

    public CountyService(Dataset dataset) {
        // Defaults to classpath loading with no diaper-sack mapping.
        this(dataset, new ClasspathResourcesLocator(), false);
    }

    public CountyService(Dataset dataset, ResourcesLocator resourcesLocator, boolean isDiaperSackAlwaysWithRestmuell) {
        this.dataset = dataset;
        this.isDiaperSackAlwaysWithRestmuell = isDiaperSackAlwaysWithRestmuell;
        database = new CountyDatabase(dataset.getCsvFilename(), resourcesLocator);
    }

    @Override
    public List<String> getStreets() {
        // The municipality names from the first CSV column.
        return database.getGemeinden();
    }

    @Override
    public List<MyDate> getCollectionDates(String municipality, GarbageType type) {
        // Null arguments fail here instead of deeper in the lookup.
        Objects.requireNonNull(municipality);
        Objects.requireNonNull(type);

        // Each GarbageType maps to one CSV type label. Types without a mapping return an empty
        // list, and so does an unknown municipality. An unparseable date string surfaces as the
        // RuntimeException from DateUtil.
        if (GarbageType.BIO.equals(type)) {
            return DateUtil.dateStringsToDates(database.getDatesFor(municipality, CountyDatabase.BIO));
        } else if (isDiaperSackAlwaysWithRestmuell && GarbageType.DIAPER_SACK.equals(type)) {
            return DateUtil.dateStringsToDates(database.getDatesFor(municipality, CountyDatabase.RESTMUELL));
        } else if (GarbageType.PAPER.equals(type)) {
            return DateUtil.dateStringsToDates(database.getDatesFor(municipality, CountyDatabase.PAPIER));
        } else if (GarbageType.RESTMUELL.equals(type)) {
            return DateUtil.dateStringsToDates(database.getDatesFor(municipality, CountyDatabase.RESTMUELL));
        } else if (GarbageType.RESTMUELL_SINGLE.equals(type)) {
            return DateUtil.dateStringsToDates(database.getDatesFor(municipality, CountyDatabase.RESTMUELL_SINGLE));
        } else if (GarbageType.YELLOW_SACK.equals(type)) {
            return DateUtil.dateStringsToDates(database.getDatesFor(municipality, CountyDatabase.GELBER_SACK));
        } else if (GarbageType.SPERRMUELL.equals(type)) {
            return DateUtil.dateStringsToDates(database.getDatesFor(municipality, CountyDatabase.SPERRMUELL));
        } else if (GarbageType.PROBLEMMUELL.equals(type)) {
            return DateUtil.dateStringsToDates(database.getDatesFor(municipality, CountyDatabase.PROBLEMMUELL));
        }

        return Collections.emptyList();
    }


    @Override
    public Dataset getDataset() {
        return dataset;
    }
}
