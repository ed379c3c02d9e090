/*
 * Tests the app-selection screen opened from the home menu, using helpers inherited from
 * LauncherTest. openFromHome and backHome each trigger navigation and then wait until the current
 * destination matches, so later lookups see the right screen. rows() gathers the visible checkbox
 * rows keyed by label. The main test ticks one of two installed apps and checks that the home grid
 * shows one item. It then reopens the screen, checks the tick was kept, and unticks it again.
 */
package com.rendavex.simplelauncher.ui

import androidx.recyclerview.widget.RecyclerView
import com.rendavex.simplelauncher.LauncherTest
import com.rendavex.simplelauncher.R
import com.rendavex.simplelauncher.adapter.SelectAppsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SelectAppsTest : LauncherTest() {
    private fun rows(): Map<String, SelectAppsAdapter.ItemHolder> {
        val list = activity.findViewById<RecyclerView>(R.id.recycleViewSelectApps)
        // Waits for exactly two rows, so this helper only suits tests that install two apps.
        idle { list.childCount == 2 }
        // Rows are keyed by their shown label, so two apps with the same label would collapse into
        // one entry.
        return (0 until list.childCount)
            .map { list.getChildViewHolder(list.getChildAt(it)) as SelectAppsAdapter.ItemHolder }
            .associateBy { it.name.text.toString() }
    }

    private fun openFromHome() {
        navigateVia(R.id.menu_select_app)
        idle { currentDestination() == R.id.navigation_select_app }
    }

    private fun backHome() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle { currentDestination() == R.id.navigation_home }
    }

    @Test
    fun tickingAnAppPutsItOnTheHomeGridAndReopeningShowsItTicked() {
        installApp("com.example.alpha", "Alpha")
        installApp("com.example.beta", "Beta")
        startHome()
        openFromHome()
        assertEquals(setOf("Alpha", "Beta"), rows().keys)
        rows().getValue("Alpha").checkbox.performClick()
        idle { chosen().size == 1 }
        backHome()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerViewHome)
        idle { grid.childCount == 1 }
        openFromHome()
        // Uses idle rather than a direct assert because the reopened list may bind its checkbox
        // states after layout.
        idle { rows().getValue("Alpha").checkbox.isChecked }
        assertTrue(!rows().getValue("Beta").checkbox.isChecked)
        // A second click on the ticked row unticks it, which should leave chosen() empty.
        rows().getValue("Alpha").checkbox.performClick()
        idle { chosen().isEmpty() }
    }

    @Test
    fun upReturnsHome() {
        startHome()
        openFromHome()
        // True here means the up action was handled by navigation rather than ignored.
        assertTrue(activity.onSupportNavigateUp())
        assertEquals(R.id.navigation_home, currentDestination())
    }
}
