/*
 * Static date helpers. They compute day differences through Julian day numbers, parse date
 * strings, pick the next date from a list and compute a morning reminder time.
 */
package de.daltalia.service;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateUtil {

    public static boolean isTomorrow(MyDate date, MyDate today) {
        return getDaysUntil(date, today) == 1;
    }

    /**
     * @return 0 if same day
     */
    public static int getDaysUntil(MyDate date, MyDate today){
        // Positive for future dates and negative for past ones. Julian day 101 against today 100
        // gives 1, which isTomorrow accepts.
        return date.getJulianDay() - today.getJulianDay();
    }

    private static void stripTimeData(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Copies the input's instant into a Calendar in the default time zone, zeroes the time, adds
     * one day and sets the hour to 8. The day addition rolls over month and year ends.
     */
    public static Calendar getTomorrowAtEightInTheMorning(Calendar input) {
        Calendar result = Calendar.getInstance();
        result.setTime(input.getTime());

        stripTimeData(result);

        //tomorrow
        result.add(Calendar.DAY_OF_YEAR, 1);

        result.set(Calendar.HOUR_OF_DAY, 8);

        return result;
    }

    public static List<MyDate> dateStringsToDates(List<String> dateStrings) {
        List<MyDate> result = new ArrayList<>();
        for (String dateString : dateStrings) {
            try {
                // Any parse failure aborts the whole list and names both the bad string and the
                // full input.
                result.add(MyDate.parse(dateString));
            } catch (Exception e) {
                throw new RuntimeException("could not parse date " + dateString + " in String " + dateStrings, e);
            }
        }
        return result;
    }

    /**
     * Returns the first entry in list order that is today or later, so it is the earliest such
     * date only when the list is sorted.
     */
    public static Optional<MyDate> getCurrentDate(List<MyDate> dates, MyDate today) {
        List<MyDate> onlyTodayOrLater = filterOnlyTodayOrLater(dates, today);
        if (onlyTodayOrLater.isEmpty()) {
            return Optional.empty();
        } else {
            return Optional.of(onlyTodayOrLater.get(0));
        }
    }

    private static List<MyDate> filterOnlyTodayOrLater(List<MyDate> myDateList, MyDate today){
        List<MyDate> result = new ArrayList<>();
        for(MyDate myDate : myDateList){
            int daysUntil = getDaysUntil(myDate, today);
            if(daysUntil >= 0){
                result.add(myDate);
            }
        }
        return result;
    }
}
