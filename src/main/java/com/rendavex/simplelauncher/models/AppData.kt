/*
 * One app's name, package and icon string, plus a mutable checked flag that starts false.
 */
package com.rendavex.simplelauncher.models

data class AppData(
    val app_name: String,
    val package_name: String,
    val app_icon: String,
    var isChecked: Boolean = false
)
