/*
 * Hosts the app's navigation graph and sends Home presses to the start of it. onCreate inflates
 * the binding, looks up the NavController, builds the app bar configuration from its graph and
 * registers this activity with a HomeWatcher. The watcher is started in onStart and stopped in
 * onStop, so Home presses reach onHomePressed only between those two callbacks. onCreate must run
 * first, because every lateinit field is assigned there.
 */
package com.rendavex.simplelauncher

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import com.rendavex.simplelauncher.databinding.ActivityMainBinding
import com.rendavex.simplelauncher.listener.HomeWatcher

class MainActivity : AppCompatActivity() , HomeWatcher.OnHomePressedListener{

    private lateinit var binding: ActivityMainBinding
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navigator: NavController
    private lateinit var homeWatcher: HomeWatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The nav host fragment is found in the content view, so this must come after
        // setContentView.
        navigator = findNavController(R.id.nav_host_fragment_activity_main)
        appBarConfiguration = AppBarConfiguration(navigator.graph)

        homeWatcher = HomeWatcher(this)
        homeWatcher.setOnHomePressedListener(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        homeWatcher.startWatch()
    }

    override fun onStop() {
        super.onStop()
        homeWatcher.stopWatch()
    }

    // Pressing Home returns the navigation stack to the home screen
    override fun onHomePressed() {
        // With inclusive false, navigation_home itself stays on the stack; if it is not on the
        // stack, nothing is popped.
        navigator.popBackStack(R.id.navigation_home, false)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Falls back to the default behaviour when the NavController has no destination to go up
        // to.
        return navigator.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
