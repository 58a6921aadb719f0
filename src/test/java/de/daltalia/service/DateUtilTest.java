/*
 * Tests that getTomorrowAtEightInTheMorning moves to 08:00:00 of the next day and rolls over month
 * and year ends.
 */
package de.daltalia.service;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class DateUtilTest {

    @Test
    public void tomorrowAtEightCrossesMonthAndYearEnds() {
        // 31.1.2024 17:45:12 becomes 1.2.2024 08:00:00, so the seconds are cleared too; Calendar
        // months are zero based, hence the named constants.
        assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 1, 8, 0).getTime(),
                DateUtil.getTomorrowAtEightInTheMorning(new GregorianCalendar(2024, Calendar.JANUARY, 31, 17, 45, 12)).getTime());
        assertEquals(new GregorianCalendar(2025, Calendar.JANUARY, 1, 8, 0).getTime(),
                DateUtil.getTomorrowAtEightInTheMorning(new GregorianCalendar(2024, Calendar.DECEMBER, 31, 23, 59)).getTime());
    }
}
