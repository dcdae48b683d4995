package com.cytafen.gsminqubator;

import java.util.Calendar;
import java.util.Locale;

/**
 * Converts the Gregorian date to the Iranian (Solar Hijri) calendar by the arithmetic rule of its
 * 33-year cycles.
 */
public class CalendarTool {

    /**
     * Days before each month in a common year, January first; February 29 is counted separately
     * below.
     */
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /**
     * Today's date as yyyy/MM/dd in the Iranian calendar.
     */
    public String getIranianDate() {
        Calendar today = Calendar.getInstance();
        return toIranian(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH));
    }

    static String toIranian(int year, int month, int day) {
        // Days since the Iranian epoch, counting Gregorian leap days up to this date.
        int leapYear = month > 2 ? year + 1 : year;
        long days = 355666 + 365L * year + (leapYear + 3) / 4 - (leapYear + 99) / 100
                + (leapYear + 399) / 400 + day + DAYS_BEFORE_MONTH[month - 1];
        // 12053 days is one 33-year cycle (33 × 365 + 8 leap days); 1461 is four years with one
        // leap day.
        long iranianYear = -1595 + 33 * (days / 12053);
        days %= 12053;
        iranianYear += 4 * (days / 1461);
        days %= 1461;
        // The first year of the four has 366 days (0 to 365); the rest have 365 each.
        if (days > 365) {
            iranianYear += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six months have 31 days, the next ones 30.
        long iranianMonth = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long iranianDay = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        // Locale.US keeps ASCII digits on devices whose locale writes other digits.
        return String.format(Locale.US, "%04d/%02d/%02d", iranianYear, iranianMonth, iranianDay);
    }
}
