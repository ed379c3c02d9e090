/*
 * Inflates fragment_select_apps and finds its app list and progress bar once, when the binding is
 * built; a missing id throws there because both properties are non-null.
 */
package com.rendavex.simplelauncher.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.rendavex.simplelauncher.R

/**
 * View binding of fragment_select_apps, written by hand in place of the one Android's Gradle
 * plugin generates.
 */
class FragmentSelectAppsBinding private constructor(val root: View) {
    val recycleViewSelectApps: RecyclerView = root.findViewById(R.id.recycleViewSelectApps)
    val progressBarSelectApps: ProgressBar = root.findViewById(R.id.progressBarSelectApps)

    companion object {
        // With attachToParent true, LayoutInflater returns the parent itself, and that becomes
        // root.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentSelectAppsBinding(inflater.inflate(R.layout.fragment_select_apps, parent, attachToParent))
    }
}
