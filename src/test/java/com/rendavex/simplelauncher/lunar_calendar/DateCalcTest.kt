/*
 * Pins DateCalc to known lunar dates: three Tet days with their Can Chi, the day before Tet, and
 * both edges of the leap second month of 2023.
 */
package com.rendavex.simplelauncher.lunar_calendar

import org.junit.Assert.assertEquals
import org.junit.Test

class DateCalcTest {
    private fun lunar(day: Int, month: Int, year: Int) = DateCalc(day, month, year).getLunar().toList()

    @Test
    fun tetStartsTheLunarYearUnderItsCanChi() {
        assertEquals(listOf(1, 1, 2024, 0), lunar(10, 2, 2024))
        // CANCHI indexes by lunar year: (2024 + 6) % 10 = 0 is Giáp and (2024 + 8) % 12 = 4 is
        // Thìn.
        assertEquals("Giáp Thìn", DateCalc(10, 2, 2024).CANCHI())
        assertEquals(listOf(1, 1, 2025, 0), lunar(29, 1, 2025))
        assertEquals("Ất Tỵ", DateCalc(29, 1, 2025).CANCHI())
        assertEquals(listOf(1, 1, 2026, 0), lunar(17, 2, 2026))
        assertEquals("Bính Ngọ", DateCalc(17, 2, 2026).CANCHI())
    }

    @Test
    fun dayBeforeTetIsInTheTwelfthMonthOfTheYearBefore() {
        assertEquals(listOf(30, 12, 2023, 0), lunar(9, 2, 2024))
        // Lunar year 2023 gives 2029 % 10 = 9, Quý, and 2031 % 12 = 3, Mão.
        assertEquals("Quý Mão", DateCalc(9, 2, 2024).CANCHI())
    }

    @Test
    fun leapSecondMonthOf2023() {
        assertEquals(listOf(30, 2, 2023, 0), lunar(21, 3, 2023))
        assertEquals(listOf(1, 2, 2023, 1), lunar(22, 3, 2023))
        assertEquals(listOf(1, 3, 2023, 0), lunar(20, 4, 2023))
    }
}
