/*
 * Wraps a list of CollectionDate values. add and the filters return new instances and leave this
 * one's list unchanged, and the filters keep the original order. The constructor stores the given
 * list itself without copying, so later changes by the caller show through; add copies before
 * appending.
 */
package de.daltalia.service;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * bag of CollectionDate
 */
public class CollectionDates implements Iterable<CollectionDate> {

    private final List<CollectionDate> collectionDates;

    public CollectionDates(List<CollectionDate> collectionDates) {
        this.collectionDates = Objects.requireNonNull(collectionDates);
    }

    public CollectionDates add(CollectionDate collectionDate){
        List<CollectionDate> copy = new ArrayList<>(collectionDates);
        copy.add(collectionDate);
        return new CollectionDates(copy);
    }

    @Override
    public Iterator<CollectionDate> iterator() {
        return collectionDates.iterator();
    }

    /**
     * Collects the distinct garbage types present. An empty bag gives an empty set.
     */
    public EnumSet<GarbageType> getGarbageTypes(){
        EnumSet<GarbageType> result = EnumSet.noneOf(GarbageType.class);
        for(CollectionDate tmp : this){
            result.add(tmp.getGarbageType());
        }
        return result;
    }

    /**
     * Matches by Location.equals and keeps both order and duplicates.
     */
    public CollectionDates filterByLocation(Location location){
        List<CollectionDate> filtered = new ArrayList<>();
        for(CollectionDate collectionDate : collectionDates){
            if(collectionDate.getLocation().equals(location)){
                filtered.add(collectionDate);
            }
        }
        return new CollectionDates(filtered);
    }

    /**
     * Keeps the entries whose type is in the set. An empty set yields an empty bag.
     */
    public CollectionDates filterByGarbageTypes(EnumSet<GarbageType> garbageTypes){
        List<CollectionDate> filtered = new ArrayList<>();
        for(CollectionDate collectionDate : collectionDates){
            if(garbageTypes.contains(collectionDate.getGarbageType())){
                filtered.add(collectionDate);
            }
        }
        return new CollectionDates(filtered);
    }

    public int size() {
        return collectionDates.size();
    }

    public boolean isEmpty() {
        return collectionDates.isEmpty();
    }
}
