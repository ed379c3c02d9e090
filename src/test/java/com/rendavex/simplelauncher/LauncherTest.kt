/*
 * resetDatabase clears the Room singleton before each test, and closeDatabase closes the
 * application's database after it. In between, choose writes and chosen reads through the same
 * database the screens observe. startHome launches the activity, and idle paces every later step,
 * because Room work finishes on other threads and reaches the views only through main-looper
 * messages.
 */
package com.rendavex.simplelauncher

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import com.rendavex.simplelauncher.database.AppEntity
import com.rendavex.simplelauncher.database.AppRoomDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * What the screen tests share: the app started as Android starts a launcher, other apps installed
 * through Robolectric's package manager, and waits for Room's background threads.
 */
@RunWith(RobolectricTestRunner::class)
abstract class LauncherTest {
    val app: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun resetDatabase() {
        // The database singleton outlives each test's application in Robolectric's sandbox.
        AppRoomDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun closeDatabase() {
        app.database.close()
    }

    /** Starts the activity that resolves the HOME intent, as Android starts a launcher. */
    fun startHome(): MainActivity {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        // The !! fails the test at once if nothing in the manifest answers HOME.
        val component = home.resolveActivity(app.packageManager)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(component.className) as Class<MainActivity>
        // setup() takes the activity through create, start and resume, and the intent carries the
        // resolved component.
        controller = Robolectric.buildActivity(activityClass, home.setComponent(component)).setup()
        idle()
        return activity
    }

    fun installApp(packageName: String, label: String) {
        val packageManager = shadowOf(app.packageManager)
        val component = ComponentName(packageName, "$packageName.MainActivity")
        packageManager.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
            }
        })
        // A ColorDrawable icon lets a test tell an installed app's icon from the default one.
        packageManager.setApplicationIcon(packageName, ColorDrawable(Color.BLUE))
        packageManager.addActivityIfNotPresent(component)
        // The MAIN and LAUNCHER filter is what a launcher query matches, so the package is listed
        // as launchable.
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Blocks the test thread until each insert through the repository has returned.
     */
    fun choose(vararg apps: AppEntity) = runBlocking { apps.forEach { app.repository.insert(it) } }

    /**
     * first() takes the flow's first emission, which is the table as it stands when the query
     * runs.
     */
    fun chosen(): List<AppEntity> = runBlocking { app.database.appDao().getAlphabetizedApps().first() }

    /** Runs the main looper, with frames, until [done] holds or five seconds pass. */
    fun idle(done: () -> Boolean = { true }) {
        // Each of the 250 rounds advances the main looper's clock by 20 ms, running whatever falls
        // due, then sleeps 20 ms of real time so background threads can progress; 250 × 20 ms is
        // the five-second limit, and the default condition ends after one round.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    fun navigateVia(menuItem: Int) {
        // Fires the toolbar menu item as a tap would, then lets navigation settle.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(menuItem, 0)
        idle()
    }

    fun currentDestination() = activity.findNavController(R.id.nav_host_fragment_activity_main).currentDestination?.id
}
