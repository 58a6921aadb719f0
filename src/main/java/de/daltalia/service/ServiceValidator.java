/*
 * Checks garbage-collection schedules for plausibility and prints a line for each finding instead
 * of stopping. main loads a list of datasets and gets one Service per dataset through
 * ServiceLocator, keyed by county and year. It runs a fixed sequence of checks on each Service,
 * then compares the street lists of neighbouring services to report streets that were added or
 * removed. Each check reads only the Service held by its instance and runs independently of the
 * others.
 */
package de.daltalia.service;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ServiceValidator {

    /**
     * The schedule that every check reads. It is set once in the constructor.
     */
    private final Service service;

    public static void main(String[] args) {
        // The three numbers are, in order: the most supported garbage types per day, the same
        // limit without diaper sacks, and the minimum gap in days between two dates of one type.
        validate(Datasets.FORCHHEIM_COUNTY_DATASETS, 5, 5, 5);
        validate(Datasets.BAMBERG_COUNTY_DATASETS, 4, 3, 10);
    }

    private static void validate(List<Dataset> datasets, int allowedGarbageTypesPerDay,
                                 int allowedGarbageTypesExcludingDiapersPerDay, int atLeastDaysApart) {
        // Every dataset is loaded before any service is fetched, so getService is only called
        // after the locator has seen the whole list.
        ClasspathResourcesLocator resources = new ClasspathResourcesLocator();
        for (Dataset dataset : datasets) {
            ServiceLocator.load(dataset, resources);
        }
        List<Service> services = new ArrayList<>();
        for (Dataset dataset : datasets) {
            services.add(ServiceLocator.getService(dataset.getCounty(), dataset.getYear()));
        }

        for (Service service : services) {
            System.out.println("");
            System.out.println("");
            System.out.println(">>>>>> Validating " + service.getDataset().getCsvFilename());
            ServiceValidator validator = new ServiceValidator(service);
            validator.validate(allowedGarbageTypesPerDay, allowedGarbageTypesExcludingDiapersPerDay, atLeastDaysApart);
        }

        // compare the streets of each dataset with those of the following one
        for (int i = 0; i < services.size() - 1; i++) {
            Service service1 = services.get(i);
            Service service2 = services.get(i + 1);
            List<String> streets1 = service1.getStreets();
            List<String> streets2 = service2.getStreets();
            // Each difference starts from a copy, so the services' own lists are untouched. For
            // example, streets1 [A, B] and streets2 [B, C] give newStreets [C] and removedStreets
            // [A].
            List<String> newStreets = new ArrayList<>(streets2);
            newStreets.removeAll(streets1);
            if (!newStreets.isEmpty()) {
                System.out.println("newStreets = " + newStreets);
            }
            List<String> removedStreets = new ArrayList<>(streets1);
            removedStreets.removeAll(streets2);
            if (!removedStreets.isEmpty()) {
                System.out.println("removedStreets = " + removedStreets);
            }
        }
    }

    private ServiceValidator(Service service) {
        this.service = service;
    }

    /**
     * Findings are printed in the order of these calls. No check returns a result or stops the
     * ones after it.
     */
    private void validate(int allowedGarbageTypesPerDay, int allowedGarbageTypesExcludingDiapersPerDay, int atLeastDaysApart) {
        validateStreetNoLeadingTrailingSpaces();
        validateNoCapitalLetters();
        validateCorrectYear();
        validateNoneOnSunday();
        validateDatesNotTooFarApart();
        validateDatesNotNear(atLeastDaysApart);
        validateDatesAreIncreasing();
        validateDatesForEverySupportedGarbageType();
        validateNoDatesForEveryUnsupportedGarbageType();
        validateNotMoreThanXGarbageTypesPerDay(allowedGarbageTypesPerDay);
        validateNotMoreThanXGarbageTypesExcludingDiapersPerDay(allowedGarbageTypesExcludingDiapersPerDay);
    }

    private void validateStreetNoLeadingTrailingSpaces() {
        for (Location location : service.getLocations()) {
            // trim strips characters up to U+0020 from both ends, so any change in length means
            // such a character was at the start or end.
            if (location.getStreet().trim().length() != location.getStreet().length()) {
                System.out.println("Location [" + location + "] contains trailing/leading whitespaces");
            }
        }
    }

    private void validateDatesNotTooFarApart() {
        for (String street : service.getStreets()) {
            for (GarbageType garbageType : service.getDataset().getGarbageTypes()) {
                List<MyDate> dates = service.getCollectionDates(street, garbageType);
                // Only neighbouring dates are compared, so a list with fewer than two dates yields
                // no pairs.
                for (int i = 0; i < dates.size() - 1; i++) {
                    MyDate date1 = dates.get(i);
                    MyDate date2 = dates.get(i + 1);
                    int daysApart = DateUtil.getDaysUntil(date2, date1);
                    // The allowed gap is 35 days by default, 71 for SPERRMUELL and 210 for
                    // PROBLEMMUELL. For example, two default-type dates 40 days apart are reported
                    // because 40 > 35.
                    int expectStandardDaysApart = 35;
                    if (garbageType == GarbageType.SPERRMUELL) {
                        expectStandardDaysApart = 71;
                    } else if (garbageType == GarbageType.PROBLEMMUELL) {
                        expectStandardDaysApart = 210;
                    }
                    if (daysApart > expectStandardDaysApart) {
                        System.out.format("Termin %s ist mehr als %d Tage entfernt von %s für %s in %s %s (Normalabstand ist %d Tage)%n", date2, daysApart, date1, garbageType, street, service.getDataset().getCounty().toFullNameWithIn(), expectStandardDaysApart);
                    }
                }
            }
        }
    }

    /**
     * Mirrors validateDatesNotTooFarApart with a single lower bound instead. With atLeastDaysApart
     * 10, dates 7 days apart are reported.
     */
    private void validateDatesNotNear(int daysAtLeastInbetween) {
        for (String street : service.getStreets()) {
            for (GarbageType garbageType : service.getDataset().getGarbageTypes()) {
                List<MyDate> dates = service.getCollectionDates(street, garbageType);
                for (int i = 0; i < dates.size() - 1; i++) {
                    MyDate date1 = dates.get(i);
                    MyDate date2 = dates.get(i + 1);
                    int daysApart = DateUtil.getDaysUntil(date2, date1);
                    if (daysApart < daysAtLeastInbetween) {
                        System.out.format("Termin %s ist weniger als %d Tage entfernt von %s für %s in %s %s (Mindestabstand ist %d Tage)%n", date2, daysApart, date1, garbageType, street, service.getDataset().getCounty().toFullNameWithIn(), daysAtLeastInbetween);
                    }
                }
            }
        }
    }

    /**
     * Only the dataset's supported types are checked, so a street missing a type it does not
     * support causes no finding here.
     */
    private void validateDatesForEverySupportedGarbageType() {
        for (String street : service.getStreets()) {
            for (GarbageType garbageType : service.getDataset().getGarbageTypes()) {
                List<MyDate> dates = service.getCollectionDates(street, garbageType);
                if (dates.isEmpty()) {
                    System.out.format("Keine Termine für %s in %s %s%n", garbageType, street, service.getDataset().getCounty().toFullNameWithIn());
                }
            }
        }
    }

    private void validateNoDatesForEveryUnsupportedGarbageType() {
        for (String street : service.getStreets()) {
            // complementOf yields every GarbageType constant that is not in the dataset's set. Any
            // date found for one of these types is reported.
            for (GarbageType garbageType : EnumSet.complementOf(service.getDataset().getGarbageTypes())) {
                List<MyDate> dates = service.getCollectionDates(street, garbageType);
                if (!dates.isEmpty()) {
                    System.out.format("Termine für nicht unterstützte Müllart %s in %s %s%n", garbageType, street, service.getDataset().getCounty().toFullNameWithIn());
                }
            }
        }
    }

    private void validateDatesAreIncreasing() {
        for (String street : service.getStreets()) {
            for (GarbageType garbageType : service.getDataset().getGarbageTypes()) {
                List<MyDate> dates = service.getCollectionDates(street, garbageType);
                for (int i = 0; i < dates.size() - 1; i++) {
                    MyDate date1 = dates.get(i);
                    MyDate date2 = dates.get(i + 1);
                    // Both a decreasing pair and an equal pair are reported. A duplicate that is
                    // not next to its twin shows up as a decrease somewhere in between.
                    if (date2.before(date1)) {
                        System.out.format("Termin %s ist vor %s für %s in %s %s%n", date2, date1, garbageType, street, service.getDataset().getCounty().toFullNameWithIn());
                    } else if (date2.equals(date1)) {
                        System.out.format("Termin %s ist doppelt erfasst für %s in %s %s%n", date2, garbageType, street, service.getDataset().getCounty().toFullNameWithIn());
                    }
                }
            }
        }
    }

    private void validateNoneOnSunday() {
        for (String street : service.getStreets()) {
            for (GarbageType garbageType : service.getDataset().getGarbageTypes()) {
                List<MyDate> dates = service.getCollectionDates(street, garbageType);
                for (MyDate date : dates) {
                    if (date.isSunday()) {
                        System.out.printf("Termin %s für %s in %s %s ist an einem Sonntag%n", date, garbageType, street, service.getDataset().getCounty().toFullNameWithIn());
                    }
                }
            }
        }
    }

    private void validateCorrectYear() {
        // The expected year comes from the dataset, not from the dates themselves.
        int year = service.getDataset().getYear();
        for (String street : service.getStreets()) {
            for (GarbageType garbageType : service.getDataset().getGarbageTypes()) {
                List<MyDate> dates = service.getCollectionDates(street, garbageType);
                for (MyDate date : dates) {
                    if (date.getYear() != year) {
                        System.out.printf("Termin %s für %s in %s %s ist nicht in Jahr %d%n", date, garbageType, street, service.getDataset().getCounty().toFullNameWithIn(), year);
                    }
                }
            }
        }
    }

    private void validateNoCapitalLetters() {
        for (String street : service.getStreets()) {
            // A name that lowercasing leaves unchanged contains no uppercase letter. Names made
            // only of digits or symbols are therefore reported as well. The German locale fixes
            // the case mapping regardless of the default locale.
            if (street.toLowerCase(Locale.GERMAN).equals(street)) {
                System.out.format("%s %s hat keine Großbuchstaben%n", street, service.getDataset().getCounty().toFullNameWithIn());
            }
        }
    }

    private void validateNotMoreThanXGarbageTypesPerDay(int x) {
        int year = service.getDataset().getYear();
        for (String street : service.getStreets()) {
            // Asking for tomorrow's collections from date.yesterday() gives the collections on
            // date itself, for every day of the dataset's year.
            for (MyDate date : MyDate.ofYear(year)) {
                CollectionDates collectionDates = service.getCollectionsForTomorrow(date.yesterday(), street);
                Iterator<CollectionDate> iterator = collectionDates.iterator();
                // Entries are removed through the iterator, which is the allowed way to delete
                // while iterating. After this loop only supported types remain to be counted.
                while (iterator.hasNext()) {
                    CollectionDate collectionDate = iterator.next();
                    if (!service.getDataset().getGarbageTypes().contains(collectionDate.getGarbageType())) {
                        iterator.remove();
                    }
                }
                // The type set is read after filtering, so the printed types match the counted
                // entries.
                EnumSet<GarbageType> garbageTypes = collectionDates.getGarbageTypes();
                if (collectionDates.size() > x) {
                    System.out.printf("Termin %s in %s %s in Jahr %d hat %d von %d erlaubten Müllabholungen (%s) %n", date, street, service.getDataset().getCounty().toFullNameWithIn(), year, collectionDates.size(), x, garbageTypes);
                }
            }
        }
    }

    /**
     * Same per-day count as validateNotMoreThanXGarbageTypesPerDay, except DIAPER_SACK entries are
     * also dropped before counting. A day with three supported types plus a diaper sack counts as
     * 3 here and 4 in the earlier check.
     */
    private void validateNotMoreThanXGarbageTypesExcludingDiapersPerDay(int x) {
        int year = service.getDataset().getYear();
        for (String street : service.getStreets()) {
            for (MyDate date : MyDate.ofYear(year)) {
                CollectionDates collectionDates = service.getCollectionsForTomorrow(date.yesterday(), street);
                Iterator<CollectionDate> iterator = collectionDates.iterator();
                while (iterator.hasNext()) {
                    CollectionDate collectionDate = iterator.next();
                    if (collectionDate.getGarbageType() == GarbageType.DIAPER_SACK) {
                        iterator.remove();
                    } else if (!service.getDataset().getGarbageTypes().contains(collectionDate.getGarbageType())) {
                        iterator.remove();
                    }
                }
                EnumSet<GarbageType> garbageTypesWithoutDiapersAndNotSupported = collectionDates.getGarbageTypes();
                if (collectionDates.size() > x) {
                    System.out.printf("Termin %s in %s %s in Jahr %d hat %d Müllabholungen (%s)%n", date, street, service.getDataset().getCounty().toFullNameWithIn(), year, collectionDates.size(), garbageTypesWithoutDiapersAndNotSupported);
                }
            }
        }
    }
}
