/*
 * Starts the launcher with no app chosen and checks the empty home screen: the home destination,
 * today's date as the title, the add-app button shown, and the app grid and lunar-calendar line
 * gone.
 */
package com.rendavex.simplelauncher

import android.view.View
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StartTest : LauncherTest() {
    @Test
    fun startsOnTheHomeScreenWithTheAddAppButton() {
        startHome()
        assertEquals(R.id.navigation_home, currentDestination())
        val title = activity.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title
        // The expected title is formatted from the current date and default locale with the same
        // pattern: weekday name, two-digit day, full month name.
        assertEquals(SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault()).format(Date()), title)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_add_app_now).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recyclerViewHome).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.home_lunar_calendar).visibility)
    }
}
