/*
 * Builds the list of launcher apps on the calling thread, then posts it to the main looper, so the
 * callback always runs in a later main-thread message.
 */
package com.rendavex.simplelauncher.device_apps

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * Lists the apps installed on the device that have a launcher activity.
 */
class DeviceAppsPlugin(private val context: Context) {

    /**
     * Hands the apps to [callback] on the main thread, one map per app with its label (app_name)
     * and package name (package_name).
     */
    fun getInstalledApps(callback: (List<Map<String, Any?>>) -> Unit) {
        val packageManager = context.packageManager
        val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // distinctBy keeps the first activity seen per package, so a package with two launcher
        // activities yields one map, labelled from that first activity.
        val apps = packageManager.queryIntentActivities(launcherIntent, 0)
            .distinctBy { it.activityInfo.packageName }
            .map {
                mapOf(
                    "app_name" to it.loadLabel(packageManager).toString(),
                    "package_name" to it.activityInfo.packageName
                )
            }
        Handler(Looper.getMainLooper()).post { callback(apps) }
    }
}
