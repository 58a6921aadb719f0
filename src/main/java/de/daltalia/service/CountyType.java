/*
 * Kinds of county, each with the German label used in names and ids.
 */
package de.daltalia.service;

public enum CountyType {

    CITY("Stadt"),
    COUNTY("Landkreis");

    private final String name;

    CountyType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
