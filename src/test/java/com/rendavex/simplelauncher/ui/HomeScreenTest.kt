/*
 * Checks the home grid and how the screen reacts. Chosen apps are listed A to Z, with their own
 * icons or a default one, and only installed apps start when tapped. The clock is refilled on a
 * time tick, and only the homekey reason of a close-dialogs broadcast returns to home.
 */
package com.rendavex.simplelauncher.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rendavex.simplelauncher.LauncherTest
import com.rendavex.simplelauncher.R
import com.rendavex.simplelauncher.adapter.HomeAppAdapter
import com.rendavex.simplelauncher.database.AppEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeScreenTest : LauncherTest() {
    private fun grid() = activity.findViewById<RecyclerView>(R.id.recyclerViewHome)

    private fun row(position: Int) = grid().findViewHolderForAdapterPosition(position) as HomeAppAdapter.ItemHolder

    @Test
    fun gridShowsChosenAppsAToZWithTheDefaultIconForOneNotInstalled() {
        installApp("com.example.zeta", "Zeta")
        // com.example.gone is never installed, so its row must fall back to the default icon, and
        // its label Alpha puts it first.
        choose(AppEntity("com.example.zeta", "Zeta"), AppEntity("com.example.gone", "Alpha"))
        startHome()
        idle { grid().childCount == 2 }
        assertEquals(listOf("Alpha", "Zeta"), (0..1).map { row(it).name.text.toString() })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button_add_app_now).visibility)
        // createdFromResId tells which resource the bitmap was loaded from.
        assertEquals(R.drawable.ic_android_default, shadowOf(row(0).icon.drawable as BitmapDrawable).createdFromResId)
        // The ColorDrawable is the icon that installApp gave the installed package.
        assertTrue(row(1).icon.drawable is ColorDrawable)
    }

    @Test
    fun tappingAnAppStartsItsLaunchIntent() {
        installApp("com.example.zeta", "Zeta")
        choose(AppEntity("com.example.zeta", "Zeta"))
        startHome()
        idle { grid().childCount == 1 }
        row(0).itemView.performClick()
        // nextStartedActivity takes the next intent the activity has started.
        assertEquals("com.example.zeta", shadowOf(activity).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun tappingAnAppNoLongerInstalledStartsNothing() {
        choose(AppEntity("com.example.gone", "Gone"))
        startHome()
        idle { grid().childCount == 1 }
        row(0).itemView.performClick()
        // Null, because no intent was started for the missing package.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun timeTickRefreshesTheClock() {
        startHome()
        val clock = activity.findViewById<TextView>(R.id.time_text_view)
        val now = clock.text.toString()
        // Clearing the text first means only the TIME_TICK receiver can put the time back.
        clock.text = ""
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        idle()
        assertEquals(now, clock.text.toString())
    }

    @Test
    fun homeKeyReturnsFromAnyScreenToHome() {
        startHome()
        navigateVia(R.id.menu_select_app)
        val closeDialogs = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        app.sendBroadcast(closeDialogs.putExtra("reason", "recentapps"))
        idle()
        assertEquals(R.id.navigation_select_app, currentDestination())
        // putExtra replaces the reason on the same intent; recentapps left the destination alone,
        // and homekey must return to home.
        app.sendBroadcast(closeDialogs.putExtra("reason", "homekey"))
        idle()
        assertEquals(R.id.navigation_home, currentDestination())
    }
}
