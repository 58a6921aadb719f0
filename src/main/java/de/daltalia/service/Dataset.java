/*
 * Describes one yearly data release for a county: the garbage types it covers, its last update,
 * and the CSV file to read.
 */
package de.daltalia.service;

import java.util.EnumSet;
import java.util.Locale;

public final class Dataset {

    private final int year;
    private final County county;
    private final MyDate lastUpdate;
    private final EnumSet<GarbageType> garbageTypes;
    private final String csvFilename;
    private final String id;

    public Dataset(int year, County county, MyDate lastUpdate, EnumSet<GarbageType> garbageTypes) {
        // The default file name is "<year>-<county id>-data.csv", for example
        // "2023-landkreis-bamberg-data.csv".
        this(year, county, lastUpdate, garbageTypes, String.format(Locale.GERMAN, "%d-" + county.toId() + "-data.csv", year));
    }

    public Dataset(int year, County county, MyDate lastUpdate, EnumSet<GarbageType> garbageTypes, String csvFilename) {
        // The id is year, hyphen, county id, for example "2023-landkreis-bamberg". A null county
        // fails here.
        this.id = year + "-" + county.toId();
        this.year = year;
        this.county = county;
        this.lastUpdate = lastUpdate;
        // The set is stored as given, not copied.
        this.garbageTypes = garbageTypes;
        this.csvFilename = csvFilename;
    }

    public int getYear() {
        return year;
    }

    public County getCounty() {
        return county;
    }

    public MyDate getLastUpdate() {
        return lastUpdate;
    }

    public EnumSet<GarbageType> getGarbageTypes() {
        return garbageTypes;
    }

    public String getCsvFilename() {
        return csvFilename;
    }

    public String getId() {
        return id;
    }
}
