/*
 * Calendar date kept both as day, month and year and as a Julian day number. Equality, hashing,
 * ordering and weekday use the day number, while formatting uses the fields. Dates are built from
 * fields, from a day number via the inverse conversion, or by parsing German "dd.MM.yyyy" text
 * (cached per input string) or ISO "yyyy-MM-dd" text. Conversions to java.util.Date and today()
 * use the Europe/Berlin zone. Day stepping and the month and year listings add one to the day
 * number and convert back.
 */
package de.daltalia.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class MyDate implements Comparable<MyDate> {

	private final int day;
	private final int month;
	private final int year;

	private final int julianDay;

	private static final List<String> MONTHS = Arrays.asList("Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember");

    private static int JGREG = 588829;
    private static double HALFSECOND = 0.5;



	private static final Pattern SPLITTER_DOT = Pattern.compile("\\.");
	private static final Pattern SPLITTER_DASH = Pattern.compile("\\-");
	private static ConcurrentHashMap<String, MyDate> myDateCache = new ConcurrentHashMap<String, MyDate>();

	/**
	 * Fields are not range-checked: 31.02.2021 keeps day 31 and month 2, but its day number is
	 * that of 3 March 2021, so it equals and compares as that date.
	 */
	public MyDate(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
		this.julianDay = toJulianDay(year, month, day);
	}

	/**
	 * Works in floating-point steps. ja is adjusted only when it is at or above JGREG, and the
	 * small HALFSECOND fraction is added before truncating to int.
	 */
	public MyDate(int julianDay) {
	    // JULIAN TO GREGORIAN DATE

        // Inverse of toJulianDay(). Here
        // the julian day number is converted to day / month / year.


        int jalpha,ja,jb,jc,jd,je,year,month,day;
        double julian = julianDay + HALFSECOND/86400.0;
        ja =  (int) julian;
        if (ja>=JGREG) {
            jalpha=(int) (((ja-1867216) - 0.25)/36524.25);
            ja=ja+1+jalpha-jalpha/4;
        }
        jb=ja+1524;
        jc=(int) (6680.0 + ((jb-2439870)-122.1)/365.25);
        jd=365*jc+jc/4;
        je=(int) ((jb-jd)/30.6001);
        day=jb-jd-(int) (30.6001*je);
        month=je-1;
        if (month>12) month=month-12;
        year=jc-4715;
        if (month > 2) year--;
        if (year <= 0) --year;

        this.julianDay = julianDay;
	    this.day = day;
	    this.month = month;
	    this.year = year;
	}
	public static MyDate epoch() {
		return new MyDate(1, 1, 1970);
	}

	/**
	 * Same as toDate, but at 12:00 Europe/Berlin time instead of midnight.
	 */
	public Date toDateAtNoon() {
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Europe/Berlin"));
		calendar.set(Calendar.YEAR, getYear());
		calendar.set(Calendar.MONTH, getMonth() - 1);
		calendar.set(Calendar.DAY_OF_MONTH, getDay());
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public String getMonthName() {
		return toMonthName(month);
	}

	public int getYear() {
		return year;
	}

	public int getJulianDay() {
		return julianDay;
	}

	public boolean isSunday() {
		return getDayOfWeek() == 7;
	}

	public boolean isSaturday() {
		return getDayOfWeek()==6;
	}

	/**
	 * For 1.1.1970 the day number is 2440588, which leaves remainder 3, so the result is 4
	 * (Thursday).
	 */
	public int getDayOfWeek() {
		// w is a counter for julianday that starts at monday
		// (Monday -> 0, Sunday -> 6)
		// 7 since Sunday should be 7 and not 6
		return (julianDay%7)+1;
	}
	public MyDate yesterday() {
		return new MyDate(this.julianDay-1);
	}

	public String toGermanFormat() {
		return String.format(Locale.GERMAN, "%02d.%02d.%04d", day, month, year);
	}

	public String toIsoFormat() {
		return String.format(Locale.GERMAN, "%04d-%02d-%02d", year, month, day);
	}

	public String toGermanFormatWithMonth() {
		return String.format(Locale.GERMAN, "%d. %s %04d", day, toMonthName(month), year);
	}
	
	private String toMonthName(int month) {
		return MONTHS.get(month-1);
	}
	
	/**
	 * Each distinct input string stays in the shared map, since entries are never removed. Two
	 * threads parsing the same new string may both parse it, and the later put stores an equal
	 * value.
	 */
	public static MyDate parse(final String value) {
		final MyDate myDate = myDateCache.get(value);
		if (myDate != null) {
			return myDate;
		} else {
			final MyDate parsed = parseFrom(value);
			myDateCache.put(value, parsed);
			return parsed;
		}
	}

	/**
	 * Expects day.month.year. A non-numeric part is rethrown with the whole input in the message,
	 * while fewer than three parts throw ArrayIndexOutOfBoundsException unchanged.
	 */
	private static MyDate parseFrom(final String value) {
		final String[] split = SPLITTER_DOT.split(value);
		try {
			final int day = intValueOf(split[0]);
			final int month = intValueOf(split[1]);
			final int year = intValueOf(split[2]);
			return new MyDate(day, month, year);
		} catch(NumberFormatException e) {
			throw new NumberFormatException("Could not extract numbers from " + value);
		}
	}

	/**
	 * Same rules as parseFrom but for year-month-day text, and the results are not cached.
	 */
	public static MyDate parseIso(final String value) {
		final String[] split = SPLITTER_DASH.split(value);
		try {
			final int day = intValueOf(split[2]);
			final int month = intValueOf(split[1]);
			final int year = intValueOf(split[0]);
			return new MyDate(day, month, year);
		} catch(NumberFormatException e) {
			throw new NumberFormatException("Could not extract numbers from " + value);
		}
	}

	/**
	 * Digit-only parser with an optional leading minus. It sums the digits as a negative number
	 * and flips the sign at the end, so "123" runs -1, -12, -123 and returns 123. Null, empty, a
	 * lone "-", a plus sign or any non-digit throws NumberFormatException.
	 */
	private static int intValueOf(final String value) {
		if (value != null) {
			final int N = value.length();
			if (N != 0) {
				int y = 0;
				int i = 0;
				boolean negative = false;
				char ch = value.charAt(i);
				if (ch < '0' || ch > '9') {
					if (ch == '-') {
						negative = true;
					}
					if (!negative || 1 == N) {
						throw new NumberFormatException(value);
					} else {
						ch = value.charAt(++i);
						if (ch < '0' || ch > '9') {
							throw new NumberFormatException(value);
						}
					}
				}
				while (true) {
					/* single digit */
					y = y + ('0' - ch);
					if (++i == N) {
						return negative ? y : -y;
					}
					ch = value.charAt(i);
					if (ch < '0' || ch > '9') {
						throw new NumberFormatException(value);
					}
					y = y * 10;
				}
			}
		}
		throw new NumberFormatException(value);
	}

	/**
	 * Integer formula that counts months from March: for 1.1.1970, a is 1, y is 6769 and m is 10,
	 * giving 2440588.
	 */
	private static int toJulianDay(int year, int month, int day) {
		int a = (14 - month) / 12;
		int y = year + 4800 - a;
		int m = month + 12 * a - 3;
		return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	@Override
	public String toString() {
		return toGermanFormat();
	}

	public static MyDate today() {
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Europe/Berlin"));
		return new MyDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
	}

	public Date toDate() {
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("Europe/Berlin"));
		calendar.set(Calendar.DAY_OF_MONTH, this.day);
		calendar.set(Calendar.MONTH, this.month - 1);
		calendar.set(Calendar.YEAR, this.year);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public boolean before(MyDate date) {
		return this.getJulianDay() < date.getJulianDay();
	}

	@Override
	public int compareTo(final MyDate o) {
		return this.getJulianDay() - o.getJulianDay();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof MyDate)) return false;

		final MyDate myDate = (MyDate) o;

		if (julianDay != myDate.julianDay) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return julianDay;
	}

	public boolean isFriday() {
		return getDayOfWeek() == 5;
	}

	public boolean isWeekend() {
		return isSaturday() || isSunday();
	}

	public boolean isDecember() {
		return month == 12;
	}

	public MyDate tomorrow() {
		return new MyDate(julianDay + 1);
	}

	public MyDate firstDayInMonth() {
		return new MyDate(1, getMonth(), year);
	}

	/**
	 * December rolls over to 1 January of the next year.
	 */
	public MyDate firstNextMonth() {
		if (isDecember()) {
			return new MyDate(1, 1, year+1);
		} else {
			return new MyDate(1, getMonth()+1, year);
		}
	}

	/**
	 * Walks day numbers from 1 January up to 31 December and adds the last day after the loop, so
	 * the list holds 365 or 366 dates.
	 */
	public static List<MyDate> ofYear(final int year) {
		List<MyDate> thisYear = new ArrayList<MyDate>();
		MyDate day = new MyDate(1, 1, year);
		MyDate lastDayOfTheYear = new MyDate(31, 12, year);
		while(!day.equals(lastDayOfTheYear)) {
			thisYear.add(day);
			day = new MyDate(day.julianDay + 1);
		}
		thisYear.add(lastDayOfTheYear);
		return thisYear;
	}

	public static List<MyDate> ofThisAndNextMonth(final MyDate myDate) {
		final List<MyDate> thisAndNextMonth = new ArrayList<MyDate>();
		thisAndNextMonth.addAll(MyDate.ofThisMonth(myDate));
		thisAndNextMonth.addAll(MyDate.ofThisMonth(myDate.firstNextMonth()));
		return thisAndNextMonth;
	}

	/**
	 * Starts at the 1st and steps forward until the month changes, so the month length, 28 to 31
	 * days, comes from the calendar.
	 */
	public static List<MyDate> ofThisMonth(final MyDate myDate) {
		final List<MyDate> thisMonth = new ArrayList<MyDate>();
		MyDate day = new MyDate(1, myDate.getMonth(), myDate.getYear());
		while (day.getMonth() == myDate.getMonth()) {
			thisMonth.add(day);
			day = day.tomorrow();
		}
		return thisMonth;
	}
}
