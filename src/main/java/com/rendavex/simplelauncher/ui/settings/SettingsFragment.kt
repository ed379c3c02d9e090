/*
 * Shows fragment_settings with its toolbar wired to the activity's NavController, while
 * RootPreferencesFragment fills the screen from root_preferences.
 */
package com.rendavex.simplelauncher.ui.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceFragmentCompat
import com.rendavex.simplelauncher.R

/**
 * The settings screen: its toolbar over root_preferences, which fragment_settings holds.
 */
class SettingsFragment : Fragment(R.layout.fragment_settings) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = findNavController()
        // Built from the whole graph, the configuration treats only the graph's start destination
        // as top level, so on this screen the toolbar shows an Up button that navigates back.
        val appBarConfiguration = AppBarConfiguration(navController.graph)
        view.findViewById<Toolbar>(R.id.toolbarSettings)
            .setupWithNavController(navController, appBarConfiguration)
    }
}

/**
 * Writes the default shared preferences under the keys that HomeFragment.loadSettings reads.
 */
class RootPreferencesFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // rootKey is passed through unchanged; when it is null, the whole root_preferences screen
        // is shown.
        setPreferencesFromResource(R.xml.root_preferences, rootKey)
    }
}
