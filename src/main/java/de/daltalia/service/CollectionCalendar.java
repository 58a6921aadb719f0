/*
 * Holds one location's collection dates per garbage type for a single year, plus a last-modified
 * date, as an immutable value. The constructor and getGarbageTypeToDates both copy the map and
 * every list, so callers can neither change the held data nor see later changes. Derived calendars
 * from filterGarbageTypes, onlyWithinYear and add build a new map and pass it through the
 * constructor, which copies it again, and they keep location, year and lastModified from this
 * instance. The read methods either regroup dates by day or pick the next date per type through
 * DateUtil.
 */
package de.daltalia.service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public final class CollectionCalendar {

    private final Location location;
    private final int year;
    /**
     * Keys are sorted in GarbageType's natural order because the constructor fills a TreeMap, and
     * each list keeps the order it was given in.
     */
    private final Map<GarbageType, List<MyDate>> garbageTypeToDates;

    private final MyDate lastModified;

    public CollectionCalendar(Location location, int year, Map<GarbageType, List<MyDate>> garbageTypeToDates, MyDate lastModified) {
        this.location = Objects.requireNonNull(location);
        this.year = year;

        //deep copy of garbageTypeToDates
        this.garbageTypeToDates = new TreeMap<>(); //sorted
        // Checked before the loop. A null list value fails in the ArrayList copy, and a null key
        // is rejected by the TreeMap.
        Objects.requireNonNull(garbageTypeToDates);
        for (Map.Entry<GarbageType, List<MyDate>> entry : garbageTypeToDates.entrySet()) {
            List<MyDate> myDateList = new ArrayList<>(entry.getValue());
            this.garbageTypeToDates.put(entry.getKey(), myDateList);
        }

        this.lastModified = Objects.requireNonNull(lastModified);
    }

    public String getIcsFileName() {
        return getFileName("ics");
    }

    public String getPdfFileName() {
        return getFileName("pdf");
    }

    /**
     * Joins the HTML-safe county and street parts of the location with a hyphen. Parts "a" and "b"
     * with extension "ics" give "a-b.ics".
     */
    private String getFileName(String extension){
        Location l = getLocation();

        //scheme: {county}-{street}.{endung}
        String countyHtmlSafe = l.getCountyHtmlSafe();
        String streetHtmlSafe = l.getStreetHtmlSafe();

        return String.format(Locale.GERMAN, "%s-%s.%s", countyHtmlSafe, streetHtmlSafe, extension);
    }


    public String getName() {
        return "Abfalltermine für " + getLocation().getDescription();
    }

    /**
     * Returns a fresh TreeMap with copied lists, so edits by the caller never reach this calendar.
     */
    public Map<GarbageType, List<MyDate>> getGarbageTypeToDates() {
        //deep copy
        Map<GarbageType, List<MyDate>> copy = new TreeMap<>(); //sorted
        for (Map.Entry<GarbageType, List<MyDate>> entry : garbageTypeToDates.entrySet()) {
            List<MyDate> myDateList = new ArrayList<>(entry.getValue());
            copy.put(entry.getKey(), myDateList);
        }
        return copy;
    }

    /**
     * The result is sorted by enum constant name, not declaration order. Each type maps to the
     * first date in its list that is today or later, or to an empty Optional when there is none,
     * which includes a type with an empty list.
     */
    public SortedMap<GarbageType, Optional<MyDate>> getNextCollectionDate(MyDate today) {
        SortedMap<GarbageType, Optional<MyDate>> result = new TreeMap<>(new Comparator<GarbageType>(){
            public int compare(GarbageType g1, GarbageType g2) {
                return g1.name().compareTo(g2.name());
            }
        });
        for (Map.Entry<GarbageType, List<MyDate>> entry : getGarbageTypeToDates().entrySet()) {
            GarbageType garbageType = entry.getKey();
            List<MyDate> myDates = entry.getValue();

            Optional<MyDate> nextDate = DateUtil.getCurrentDate(myDates, today);
            result.put(garbageType, nextDate);
        }
        return result;
    }

    public MyDate getLastModified() {
        return lastModified;
    }

    /**
     * Keeps only the types in the given set and drops the rest with their dates. Types in the set
     * but absent here are not added.
     */
    public CollectionCalendar filterGarbageTypes(EnumSet<GarbageType> garbageTypesToKeep) {
        Map<GarbageType, List<MyDate>> tmpMap = new HashMap<>(garbageTypeToDates);
        for (GarbageType garbageType : garbageTypeToDates.keySet()) {
            if (!garbageTypesToKeep.contains(garbageType)) {
                tmpMap.remove(garbageType);
            }
        }
        return new CollectionCalendar(location, year, tmpMap, lastModified);
    }

    /**
     * Drops every date whose year differs from the calendar's year. A type whose dates all fall
     * outside that year keeps an empty list instead of being removed.
     */
    public CollectionCalendar onlyWithinYear() {
        Map<GarbageType, List<MyDate>> tmpMap = new HashMap<>(garbageTypeToDates);
        for (GarbageType garbageType : garbageTypeToDates.keySet()) {
            // Copied so that iterator.remove never touches a list held by this calendar.
            List<MyDate> tmpList = new ArrayList<>(tmpMap.get(garbageType));

            Iterator<MyDate> iterator = tmpList.iterator();
            while (iterator.hasNext()){
                MyDate date = iterator.next();
                if(date.getYear() != year){
                    iterator.remove();
                }
            }
            tmpMap.put(garbageType, tmpList);
        }
        return new CollectionCalendar(location, year, tmpMap, lastModified);
    }

    /**
     * @return a map of all collection days to the garbage types that are to be collected this day
     */
    public Map<MyDate, EnumSet<GarbageType>> getDaysToGarbageTypes(){
        // Works in two passes. First every collection day gets an empty set, so result.get(day)
        // below is never null; then each type is added to its days. For example, paper and bio on
        // the same day give that day {PAPER, BIO}.
        Map<MyDate, EnumSet<GarbageType>> result = new HashMap<>();

        //init
        for (MyDate day : getDays()) {
            result.put(day, EnumSet.noneOf(GarbageType.class));
        }

        //add
        for (GarbageType garbageType : garbageTypeToDates.keySet()) {
            for (MyDate day : garbageTypeToDates.get(garbageType)) {
                EnumSet<GarbageType> garbageTypesForThisDate = EnumSet.copyOf(result.get(day));
                garbageTypesForThisDate.add(garbageType);
                result.put(day, garbageTypesForThisDate);
            }
        }
        return result;
    }

    /**
     * Merges per type through a TreeSet, so each merged list is sorted by MyDate's ordering and a
     * date present in both calendars appears once. Location, year and lastModified come from this
     * calendar, and the other calendar's are ignored.
     */
    public CollectionCalendar add(CollectionCalendar other) {
        Map<GarbageType, List<MyDate>> resultMap = new HashMap<>();

        //all garbage types of both calendars
        Set<GarbageType> garbageTypes = new HashSet<>();
        garbageTypes.addAll(garbageTypeToDates.keySet());
        garbageTypes.addAll(other.garbageTypeToDates.keySet());

        for (GarbageType garbageType : garbageTypes) {
            SortedSet<MyDate> resultSortedSet = new TreeSet<>();
            //a garbage type may be present in only one of the calendars
            List<MyDate> ownDates = garbageTypeToDates.get(garbageType);
            if (ownDates != null) {
                resultSortedSet.addAll(ownDates);
            }
            List<MyDate> otherDates = other.garbageTypeToDates.get(garbageType);
            if (otherDates != null) {
                resultSortedSet.addAll(otherDates);
            }

            resultMap.put(garbageType, new ArrayList<>(resultSortedSet));
        }

        return new CollectionCalendar(location, year, resultMap, lastModified);
    }

    public Location getLocation() {
        return location;
    }

    public int getYear() {
        return year;
    }

    /**
     * All distinct days across every type, sorted. These seed the first pass of
     * getDaysToGarbageTypes.
     */
    private SortedSet<MyDate> getDays(){
        SortedSet<MyDate> result = new TreeSet<>();
        for(List<MyDate> days : garbageTypeToDates.values()){
            result.addAll(days);
        }
        return result;
    }
}
