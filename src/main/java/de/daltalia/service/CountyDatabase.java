/*
 * Loads one semicolon-separated data file through a ResourcesLocator and indexes it by
 * municipality and garbage-type label. The constructor reads all rows once, then derives a sorted
 * municipality list and a nested lookup map from them; after that the instance is only read. Each
 * row holds a municipality, a type label and date strings.
 */
package de.daltalia.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * this class represents one CSV database provided by a {@link ResourcesLocator}
 *
 * validation
 * <ul>
 *     <li>csv wird in {@link CountyDatabase#read(ResourcesLocator)} eingelesen</li>
 *     <li>Zeilen ohne Ort und Müllart werden in der Lookup-Struktur übersprungen</li>
 * </ul>
 *
 */
public class CountyDatabase {

    public static final String GELBER_SACK = "Gelber Sack";
    public static final String PAPIER = "Papier";
    public static final String BIO = "Bio";
    public static final String RESTMUELL = "Restmüll";
    public static final String SPERRMUELL = "Sperrmüll";
    public static final String PROBLEMMUELL = "Problemmüll";

    //only Forchheim
    public static final String RESTMUELL_SINGLE = "Single";

    /**
     * Type labels as they appear in the second column. RESTMUELL_SINGLE is not in this list.
     */
    public static final List<String> MUELL_TYPES = Arrays.asList(GELBER_SACK, PAPIER, BIO, RESTMUELL, SPERRMUELL, PROBLEMMUELL);

    private static final String ELEMENT_SEPARATOR = ";";

    private final String filename;
    private final List<String> gemeinden;

    //ort --> müllart --> list(date)
    private final Map<String, Map<String, List<String>>> lookupStructure;

    /**
     * filename must be assigned before read runs, because read builds the resource path "/data/" +
     * filename from it.
     */
    public CountyDatabase(String filename, ResourcesLocator resourcesLocator) {
        this.filename = filename;
        List<List<String>> rows = read(resourcesLocator);
        gemeinden = getGemeinden(rows);
        lookupStructure = getLookupStructure(rows);
    }

    /**
     * Returns an empty list for an unknown municipality or for a type label with no row. Otherwise
     * it returns that row's date strings in file order, read-only.
     */
    public List<String> getDatesFor(String gemeinde, String muellType) {
        Map<String, List<String>> muellTypeToDates = lookupStructure.get(gemeinde);
        if (muellTypeToDates == null) {
            //Gemeinde nicht vorhanden
            return Collections.emptyList();
        } else {
            List<String> dateStrings = muellTypeToDates.get(muellType);
            if (dateStrings == null) {
                //Müllart nicht vorhanden
                return Collections.emptyList();
            } else {
                return Collections.unmodifiableList(dateStrings);
            }
        }
    }

    public List<String> getGemeinden() {
        return gemeinden;
    }

    private Map<String, Map<String, List<String>>> getLookupStructure(List<List<String>> rows) {
        Map<String, Map<String, List<String>>> lookupStructure = new HashMap<>();
        for (List<String> row : rows) {
            // Rows holding only a municipality are reported on standard error and skipped here,
            // but getGemeinden still lists them.
            if (row.size() < 2) {
                System.err.printf("In Zeile %s fehlen Ort und/oder Müllart%n", row);
                continue;
            }
            String gemeinde = row.get(0);
            String muellType = row.get(1);
            List<String> strings = row.subList(2, row.size());

            if (!lookupStructure.containsKey(gemeinde)) {
                lookupStructure.put(gemeinde, new HashMap<String, List<String>>());
            }

            // A later row for the same municipality and type label replaces the earlier row's
            // dates.
            List<String> copy = new ArrayList<>(strings);

            //add data
            lookupStructure.get(gemeinde).put(muellType, Collections.unmodifiableList(copy));
        }
        return lookupStructure;
    }

    /**
     * The distinct first columns, sorted by String ordering. Every row has at least one element,
     * since read drops empty lines.
     */
    private List<String> getGemeinden(List<List<String>> rows) {
        Set<String> gemeinden = new HashSet<>();
        for (List<String> row : rows) {
            gemeinden.add(row.get(0));
        }
        List<String> list = new ArrayList<>(gemeinden);
        Collections.sort(list);
        return Collections.unmodifiableList(list);
    }

    private List<List<String>> read(ResourcesLocator resourcesLocator) {
        List<String> lines = ResourceLocatorUtil.fileToLines(ResourceLocatorUtil.read(resourcesLocator, "/data/" + filename));

        List<List<String>> rows = new ArrayList<>();

        String line;
        Iterator<String> iterator = lines.iterator();
        while (iterator.hasNext()) {
            line = iterator.next();

            line = line.trim();

            // Trailing separators are removed one at a time with a trim between each, so "a;b; ; "
            // becomes "a;b".
            while (line.endsWith(ELEMENT_SEPARATOR)) {
                line = line.substring(0, line.length() - 1);
                line = line.trim();
            }

            // One trailing ";00.01.1900" entry, 11 characters long, is cut after the separators
            // are stripped, so "x;Bio;d;00.01.1900;" ends as "x;Bio;d".
            if (line.endsWith(";00.01.1900")) {
                line = line.substring(0, line.length() - 11).trim();
            }

            if (line.isEmpty()) {
                continue;
            }

            // Limit -1 keeps empty fields, so "x;;d" splits into three elements with an empty type
            // label.
            String[] splitted = line.split(ELEMENT_SEPARATOR, -1);
            rows.add(Collections.unmodifiableList(Arrays.asList(splitted)));
        }

        return Collections.unmodifiableList(rows);
    }
}
