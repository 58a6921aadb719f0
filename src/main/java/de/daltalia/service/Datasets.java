/*
 * A static catalogue of the known counties and their yearly datasets, plus one combined list of
 * all of them.
 */
package de.daltalia.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public final class Datasets {

    /**
     * Static fields initialise in textual order, so each county must be declared before the
     * dataset list that uses it.
     */
    public static final County BAMBERG_COUNTY = new County("Bamberg", CountyType.COUNTY);
    /**
     * A fixed-size list. Each entry takes its CSV name from the default Dataset constructor.
     */
    public static final List<Dataset> BAMBERG_COUNTY_DATASETS = Arrays.asList(
            new Dataset(
                    2023,
                    BAMBERG_COUNTY,
                    new MyDate(20, 10, 2022),
                    EnumSet.of(GarbageType.PAPER, GarbageType.RESTMUELL, GarbageType.DIAPER_SACK, GarbageType.BIO, GarbageType.YELLOW_SACK, GarbageType.SPERRMUELL, GarbageType.PROBLEMMUELL)),
            new Dataset(
                    2024,
                    BAMBERG_COUNTY,
                    new MyDate(20, 10, 2023),
                    EnumSet.of(GarbageType.PAPER, GarbageType.RESTMUELL, GarbageType.DIAPER_SACK, GarbageType.BIO, GarbageType.YELLOW_SACK, GarbageType.SPERRMUELL, GarbageType.PROBLEMMUELL)
            )
    );


    public static final County FORCHHEIM_COUNTY = new County("Forchheim", CountyType.COUNTY);
    /**
     * Unlike Bamberg, covers RESTMUELL_SINGLE and omits DIAPER_SACK, SPERRMUELL and PROBLEMMUELL.
     */
    public static final List<Dataset> FORCHHEIM_COUNTY_DATASETS = Arrays.asList(
            new Dataset(
                    2023,
                    FORCHHEIM_COUNTY,
                    new MyDate(6, 10, 2022),
                    EnumSet.of(GarbageType.PAPER, GarbageType.RESTMUELL, GarbageType.RESTMUELL_SINGLE, GarbageType.BIO, GarbageType.YELLOW_SACK)),
            new Dataset(
                    2024,
                    FORCHHEIM_COUNTY,
                    new MyDate(19, 10, 2023),
                    EnumSet.of(GarbageType.PAPER, GarbageType.RESTMUELL, GarbageType.RESTMUELL_SINGLE, GarbageType.BIO, GarbageType.YELLOW_SACK)
            )
    );

    /**
     * Filled by the static block below, with the Bamberg entries first and then Forchheim. The
     * list itself stays mutable.
     */
    public static final List<Dataset> ALL_DATASETS = new ArrayList<>();

    static {
        ALL_DATASETS.addAll(BAMBERG_COUNTY_DATASETS);
        ALL_DATASETS.addAll(FORCHHEIM_COUNTY_DATASETS);
    }
}
