/*
 * Launches the home screen under Robolectric and prints the collapsing toolbar's title, the clock
 * text and whether the add-app button is visible, asserting nothing.
 */
package com.rendavex.simplelauncher

import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.junit.Test

/**
 * The start: Robolectric plays Android, creating MainApplication from the manifest and starting
 * the activity that answers the HOME intent, then this prints what the home screen shows.
 * Run it with `mvn -q test -Dtest=Start` (the plain test run leaves it out).
 */
class Start : LauncherTest() {
    @Test
    fun start() {
        val home = startHome()
        println("Date: " + home.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title)
        println("Clock: " + home.findViewById<TextView>(R.id.time_text_view).text)
        // Only VISIBLE counts as shown; INVISIBLE and GONE both print hidden.
        val addApp = home.findViewById<View>(R.id.button_add_app_now).visibility == View.VISIBLE
        println("Add-app button: " + if (addApp) "shown" else "hidden")
    }
}
