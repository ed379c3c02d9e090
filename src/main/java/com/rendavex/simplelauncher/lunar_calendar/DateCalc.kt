/*
 * Converts one Gregorian date into lunar day, month, year and leap flag once, at construction.
 * solarToLunar counts days with julianDay and finds the month's first day with newMoonDay. It then
 * places the date between two eleventh-month starts from month11, and when those starts lie more
 * than 365 days apart it asks leapMonthOffset where the leap month falls. sunSector supplies the
 * sun's position that month11 and leapMonthOffset test.
 */
package com.rendavex.simplelauncher.lunar_calendar

import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.sin

/**
 * One Gregorian date (month counted from 1) in the Vietnamese lunar calendar: local time UTC+7,
 * months that begin on the day of an astronomical new moon, the eleventh month holding the winter
 * solstice, and in a year of thirteen months the first month with no major solar term as the leap
 * month.
 */
class DateCalc(private val day: Int, private val month: Int, private val year: Int) {

    /**
     * Computed once from the constructor arguments; every getLunar call returns this same array.
     */
    private val lunarDate = solarToLunar()

    /**
     * The lunar day, month and year, then 1 when the month is a leap month, else 0.
     */
    fun getLunar(): IntArray = lunarDate

    /**
     * The lunar year's Can Chi: heavenly stem, then earthly branch.
     */
    fun CANCHI(): String = "${CAN[(lunarDate[2] + 6) % 10]} ${CHI[(lunarDate[2] + 8) % 12]}"

    private fun solarToLunar(): IntArray {
        val dayNumber = julianDay(day, month, year)
        // Estimates the count of whole synodic months since the reference new moon; newMoonDay(k +
        // 1) is used unless it falls after the date, leaving monthStart as the latest new-moon day
        // not after dayNumber.
        val k = floor((dayNumber - 2415021.076998695) / SYNODIC_MONTH).toInt()
        var monthStart = newMoonDay(k + 1)
        if (monthStart > dayNumber) monthStart = newMoonDay(k)
        // a11 and b11 start the eleventh months (the winter solstice's) around the date.
        var a11 = month11(year)
        var b11 = a11
        var lunarYear: Int
        // If this year's eleventh month has begun by monthStart, the date lies between last year's
        // and this year's eleventh months; otherwise it lies between this year's and next year's,
        // and lunarYear starts one ahead.
        if (a11 >= monthStart) {
            lunarYear = year
            a11 = month11(year - 1)
        } else {
            lunarYear = year + 1
            b11 = month11(year + 1)
        }
        // Months run 29 or 30 days, so flooring by 29 counts whole months since a11 (four 30-day
        // months give 120 / 29 = 4.1, so 4); diff 0 is month 11, and diff 2 gives 13, which the
        // wrap below turns into month 1.
        val diff = floor((monthStart - a11) / 29.0).toInt()
        var lunarMonth = diff + 11
        var leap = 0
        // Twelve lunar months span about 354 days and thirteen about 384, so eleventh-month starts
        // more than 365 days apart mean the year holds a leap month.
        if (b11 - a11 > 365) {
            val leapDiff = leapMonthOffset(a11)
            // From the leap month on, month numbers drop by one, and the month at diff equal to
            // the offset repeats the number before it and is flagged: in 2023, 21 March has diff 3
            // and is month 2, 22 March has diff 4 and is leap month 2, and 20 April has diff 5 and
            // is month 3.
            if (diff >= leapDiff) {
                lunarMonth = diff + 10
                if (diff == leapDiff) leap = 1
            }
        }
        if (lunarMonth > 12) lunarMonth -= 12
        // Months 11 and 12 that lie within four months of a11 belong to the lunar year before: 9
        // February 2024 has diff 1, so it is month 12 of lunar year 2023.
        if (lunarMonth >= 11 && diff < 4) lunarYear -= 1
        return intArrayOf(dayNumber - monthStart + 1, lunarMonth, lunarYear, leap)
    }

    private fun julianDay(dd: Int, mm: Int, yy: Int): Int {
        val a = (14 - mm) / 12
        val y = yy + 4800 - a
        val m = mm + 12 * a - 3
        val jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045
        // Day numbers below 2299161 are recomputed without the y / 100 and y / 400 century terms.
        // For 10 February 2024, a = 1, y = 6823 and m = 11, which gives 2460351.
        return if (jd < 2299161) dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083 else jd
    }

    /**
     * The local day of the k-th new moon after the one of 1 January 1900.
     */
    private fun newMoonDay(k: Int): Int {
        val t = k / 1236.85
        val t2 = t * t
        val t3 = t2 * t
        var jd = 2415020.75933 + 29.53058868 * k + 0.0001178 * t2 - 0.000000155 * t3
        jd += 0.00033 * sin((166.56 + 132.87 * t - 0.009173 * t2) * DR)
        val m = 359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3
        val mpr = 306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3
        val f = 21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3
        val c = (0.1734 - 0.000393 * t) * sin(m * DR) + 0.0021 * sin(2 * DR * m) -
            0.4068 * sin(mpr * DR) + 0.0161 * sin(2 * DR * mpr) - 0.0004 * sin(3 * DR * mpr) +
            0.0104 * sin(2 * DR * f) - 0.0051 * sin(DR * (m + mpr)) - 0.0074 * sin(DR * (m - mpr)) +
            0.0004 * sin(DR * (2 * f + m)) - 0.0004 * sin(DR * (2 * f - m)) -
            0.0006 * sin(DR * (2 * f + mpr)) + 0.0010 * sin(DR * (2 * f - mpr)) +
            0.0005 * sin(DR * (2 * mpr + m))
        val deltaT = if (t < -11) {
            0.001 + 0.000839 * t + 0.0002261 * t2 - 0.00000845 * t3 - 0.000000081 * t * t3
        } else {
            -0.000278 + 0.000265 * t + 0.000262 * t2
        }
        // Adding 0.5 moves the day boundary from noon to midnight, and TIME_ZONE / 24 shifts it to
        // UTC+7 before the floor.
        return floor(jd + c - deltaT + 0.5 + TIME_ZONE / 24).toInt()
    }

    /**
     * Which twelfth of the ecliptic the sun stands in at the start of the local day: 0 from the
     * spring equinox, 9 from the winter solstice.
     */
    private fun sunSector(dayNumber: Int): Int {
        val t = (dayNumber - 2451545.5 - TIME_ZONE / 24) / 36525
        val t2 = t * t
        val m = 357.52910 + 35999.05030 * t - 0.0001559 * t2 - 0.00000048 * t * t2
        val l0 = 280.46645 + 36000.76983 * t + 0.0003032 * t2
        val dl = (1.914600 - 0.004817 * t - 0.000014 * t2) * sin(DR * m) +
            (0.019993 - 0.000101 * t) * sin(2 * DR * m) + 0.000290 * sin(3 * DR * m)
        var l = (l0 + dl) * DR
        // Reduces the longitude into [0, 2π), so that 270 degrees gives floor(270 / 30) = sector
        // 9.
        l -= 2 * PI * floor(l / (2 * PI))
        return floor(l / PI * 6).toInt()
    }

    /**
     * The first day of the lunar month that holds the winter solstice of year yy.
     */
    private fun month11(yy: Int): Int {
        val k = floor((julianDay(31, 12, yy) - 2415021) / SYNODIC_MONTH).toInt()
        val newMoon = newMoonDay(k)
        // If the sun has already reached sector 9 by the new moon near year end, the solstice fell
        // before that month began, so the month holding it is the one before.
        return if (sunSector(newMoon) >= 9) newMoonDay(k - 1) else newMoon
    }

    /**
     * How many months after the eleventh month a11 the leap month comes: the first month in which
     * the sun enters no new sector.
     */
    private fun leapMonthOffset(a11: Int): Int {
        val k = floor((a11 - 2415021.076998695) / SYNODIC_MONTH + 0.5).toInt()
        var i = 1
        var sector = sunSector(newMoonDay(k + i))
        var last: Int
        do {
            last = sector
            i++
            sector = sunSector(newMoonDay(k + i))
        } while (sector != last && i < 14)
        // The loop stops at the first month whose start and end see the same sector, or at i = 14,
        // which returns 13; i - 1 is that month's distance from a11.
        return i - 1
    }

    companion object {
        private const val TIME_ZONE = 7.0
        private const val SYNODIC_MONTH = 29.530588853
        private const val DR = PI / 180
        private val CAN = arrayOf("Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý")
        private val CHI = arrayOf("Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi")
    }
}
