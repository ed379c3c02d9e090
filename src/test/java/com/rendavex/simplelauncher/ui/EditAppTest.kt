/*
 * Drives the rename screen. choose stores the apps, navigateVia opens the edit list, rename taps a
 * row's button and answers the dialog, and names reads back the labels of either the edit list or
 * the home grid. The tests check that a saved name reaches the database and the grid, that cancel
 * leaves a name alone, and that the help text shows when nothing is chosen.
 */
package com.rendavex.simplelauncher.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.rendavex.simplelauncher.LauncherTest
import com.rendavex.simplelauncher.R
import com.rendavex.simplelauncher.adapter.EditAppAdapter
import com.rendavex.simplelauncher.adapter.HomeAppAdapter
import com.rendavex.simplelauncher.database.AppEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class EditAppTest : LauncherTest() {
    private fun names(list: Int, count: Int): List<String> {
        val view = activity.findViewById<RecyclerView>(list)
        // Waits until exactly count rows are laid out, so every position read below has a view
        // holder.
        idle { view.childCount == count }
        return (0 until count).map {
            when (val holder = view.findViewHolderForAdapterPosition(it)) {
                is EditAppAdapter.ItemHolder -> holder.name.text.toString()
                else -> (holder as HomeAppAdapter.ItemHolder).name.text.toString()
            }
        }
    }

    private fun rename(position: Int, name: String, button: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.recycleViewEdit)
        (list.findViewHolderForAdapterPosition(position) as EditAppAdapter.ItemHolder).imageButton.performClick()
        // Takes the dialog's custom view to be a ViewGroup whose first child is the EditText.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        ((shadowOf(dialog).view as ViewGroup).getChildAt(0) as EditText).setText(name)
        dialog.getButton(button).performClick()
        idle()
    }

    @Test
    fun savedNameShowsOnTheHomeGridAndCancelLeavesIt() {
        choose(AppEntity("com.example.zeta", "Zeta"), AppEntity("com.example.alpha", "Alpha"))
        startHome()
        navigateVia(R.id.menu_rename_app)
        assertEquals(listOf("Alpha", "Zeta"), names(R.id.recycleViewEdit, 2))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textHelp).visibility)
        // Position 1 is Zeta, since the list is alphabetical.
        rename(1, "Beta", DialogInterface.BUTTON_POSITIVE)
        // The save lands on a Room thread, so the test waits until the database holds Beta.
        idle { chosen().any { it.appName == "Beta" } }
        // Cancelling the rename of Alpha must leave it unchanged.
        rename(0, "Omega", DialogInterface.BUTTON_NEGATIVE)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(listOf("Alpha", "Beta"), names(R.id.recyclerViewHome, 2))
    }

    @Test
    fun helpTextShowsWithNoAppChosen() {
        startHome()
        navigateVia(R.id.menu_rename_app)
        idle { activity.findViewById<View>(R.id.textHelp).visibility == View.VISIBLE }
    }
}
