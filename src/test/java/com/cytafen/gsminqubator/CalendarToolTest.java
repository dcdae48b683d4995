/*
 * Pins toIranian at the Iranian new year, at the switch from 31-day to 30-day months, inside a
 * month, and on day 30 of a leap year's last month.
 */
package com.cytafen.gsminqubator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CalendarToolTest {

    @Test
    public void convertsAcrossTheYearsAndMonthsEnd() {
        assertEquals("1404/12/29", CalendarTool.toIranian(2026, 3, 20));
        assertEquals("1405/01/01", CalendarTool.toIranian(2026, 3, 21));
        assertEquals("1405/06/31", CalendarTool.toIranian(2026, 9, 22));
        assertEquals("1405/07/01", CalendarTool.toIranian(2026, 9, 23));
        assertEquals("1405/09/21", CalendarTool.toIranian(2026, 12, 12));
        // 1403 is a leap year: its last month has 30 days.
        assertEquals("1403/12/30", CalendarTool.toIranian(2025, 3, 20));
    }
}
