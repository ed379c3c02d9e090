/*
 * Inflates activity_main with no parent and keeps its root view; the private constructor leaves
 * inflate as the only way to build a binding.
 */
package com.rendavex.simplelauncher.databinding

import android.view.LayoutInflater
import android.view.View
import com.rendavex.simplelauncher.R

/**
 * View binding of activity_main, written by hand in place of the one Android's Gradle plugin
 * generates.
 */
class ActivityMainBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}
