/*
 * Checks MyDate through its public API alone: parsing of day.month.year text and ISO text, German
 * formatting with and without the month name, Julian day numbers, weekdays, stepping one day
 * forward and back, ordering, and lists of the days of a year or of one or two months.
 */
package de.daltalia.service;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MyDateTest {

    @Test
    public void parsesGermanAndIsoDatesAndRejectsOthers() {
        // The day and month come without leading zeros; toGermanFormat pads both to two digits,
        // and the ISO string for the same day must give an equal MyDate.
        MyDate date = MyDate.parse("5.3.2024");
        assertEquals(5, date.getDay());
        assertEquals(3, date.getMonth());
        assertEquals(2024, date.getYear());
        assertEquals(date, MyDate.parseIso("2024-03-05"));
        assertEquals("05.03.2024", date.toGermanFormat());
        assertEquals("5. März 2024", date.toGermanFormatWithMonth());

        // Each string has a field that is not plain digits (a month name, an empty field, a sign),
        // and each must fail with a NumberFormatException whose message names the whole input.
        for (String wrong : new String[]{"5.März.2024", "5..2024", "+5.3.2024", "-.3.2024"}) {
            try {
                MyDate.parse(wrong);
                fail(wrong);
            } catch (NumberFormatException e) {
                assertEquals("Could not extract numbers from " + wrong, e.getMessage());
            }
        }
        // With only two fields the expected failure is an ArrayIndexOutOfBoundsException, not a
        // NumberFormatException; the empty catch is the pass path.
        try {
            MyDate.parse("5.3");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void countsJulianDaysAndWeekDays() {
        MyDate epoch = MyDate.epoch();
        // 1 January 1970 is Julian day 2440588 and a Thursday, which MyDate reports as 4; the
        // constructor taking a Julian day maps back to the same date.
        assertEquals(2440588, epoch.getJulianDay());
        assertEquals(4, epoch.getDayOfWeek());
        assertEquals("01.01.1970", new MyDate(2440588).toGermanFormat());
        // Leap day 29.02.2024 rolls over to 1 March, and 1 January rolls back into the previous
        // year.
        assertEquals(new MyDate(1, 3, 2024), new MyDate(29, 2, 2024).tomorrow());
        assertEquals("31.12.2023", new MyDate(1, 1, 2024).yesterday().toGermanFormat());
        assertTrue(new MyDate(7, 1, 2024).isSunday());
        assertTrue(new MyDate(6, 1, 2024).isSaturday());
        assertFalse(new MyDate(8, 1, 2024).isWeekend());
        assertTrue(new MyDate(8, 1, 2024).before(new MyDate(9, 1, 2024)));
    }

    @Test
    public void listsTheDaysOfAYearAndOfMonths() {
        // 2023 has 365 days and leap year 2024 has 366, so index 365 is 31 December.
        assertEquals(365, MyDate.ofYear(2023).size());
        List<MyDate> leapYear = MyDate.ofYear(2024);
        assertEquals(366, leapYear.size());
        assertEquals(new MyDate(1, 1, 2024), leapYear.get(0));
        assertEquals(new MyDate(31, 12, 2024), leapYear.get(365));

        assertEquals(29, MyDate.ofThisMonth(new MyDate(17, 2, 2024)).size());
        // December 2023 and January 2024 have 31 days each, 62 in all, even though the given day
        // is the 24th; index 61 is the last day, 31 January.
        List<MyDate> decemberAndJanuary = MyDate.ofThisAndNextMonth(new MyDate(24, 12, 2023));
        assertEquals(62, decemberAndJanuary.size());
        assertEquals(new MyDate(31, 1, 2024), decemberAndJanuary.get(61));
    }
}
