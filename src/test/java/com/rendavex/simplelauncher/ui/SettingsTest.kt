/*
 * Checks that changes made on the settings screen show up on the home screen after going back.
 * click finds a preference row's adapter position by key and clicks that row's view. pick clicks a
 * list preference, then selects an entry by index in the single dialog that opens. The test
 * changes the column count and toggles dark mode and the lunar calendar. It then returns home and
 * asserts the grid span count, the background colour and the lunar text.
 */
package com.rendavex.simplelauncher.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendavex.simplelauncher.LauncherTest
import com.rendavex.simplelauncher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsTest : LauncherTest() {
    /**
     * Assigned only inside the test, so click and pick must not run before that lookup.
     */
    private lateinit var settings: PreferenceFragmentCompat

    private fun click(key: String) {
        val list = settings.listView
        val position = (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(key)
        // The view holder is null if the row is not currently laid out, and the !! then fails the
        // test.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun pick(key: String, entry: Int) {
        click(key)
        // single() fails unless exactly one dialog fragment is showing.
        val dialog = settings.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        (dialog.dialog as AlertDialog).listView.performItemClick(null, entry, 0)
        idle()
    }

    @Test
    fun changedSettingsTakeEffectBackHome() {
        startHome()
        navigateVia(R.id.menu_settings)
        // The settings fragment sits under two nested navigation hosts, so the lookup walks both
        // primary navigation fragments' child managers.
        settings = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
            .primaryNavigationFragment!!.childFragmentManager.findFragmentById(R.id.fragmentContainerView) as PreferenceFragmentCompat
        // The test expects entry index 2 to produce three grid columns, as asserted below.
        pick("number_of_column", 2)
        // Both switches are clicked once, so the later assertions depend on dark mode and the
        // lunar calendar starting off.
        click("dark_mode_switch")
        click("lunar_calendar_switch")
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerViewHome)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        val background = activity.findViewById<View>(R.id.scrollViewHome).background as ColorDrawable
        assertEquals(Color.parseColor("#2e2e2e"), background.color)
        val lunar = activity.findViewById<TextView>(R.id.home_lunar_calendar)
        assertEquals(View.VISIBLE, lunar.visibility)
        // The lunar text is only checked for its label prefix, because the date that follows
        // varies.
        assertTrue(lunar.text.startsWith(activity.getString(R.string.lunar_calendar)))
    }
}
