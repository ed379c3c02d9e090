/*
 * Inflates fragment_home and finds its eight views once, when the binding is built, so later reads
 * need no lookups; inflate passes parent and attachToParent straight to LayoutInflater.
 */
package com.rendavex.simplelauncher.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.rendavex.simplelauncher.R

/**
 * View binding of fragment_home, written by hand in place of the one Android's Gradle plugin
 * generates.
 */
class FragmentHomeBinding private constructor(val root: View) {
    /**
     * Each lookup searches from root, and a missing id throws as its non-null property is set, so
     * the whole binding fails before any screen code runs.
     */
    val collapsingToolbar: CollapsingToolbarLayout = root.findViewById(R.id.collapsing_toolbar)
    val recyclerViewHome: RecyclerView = root.findViewById(R.id.recyclerViewHome)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val buttonAddAppNow: LinearLayout = root.findViewById(R.id.button_add_app_now)
    val timeTextView: TextView = root.findViewById(R.id.time_text_view)
    val imageBanner: ImageView = root.findViewById(R.id.image_banner)
    val scrollViewHome: NestedScrollView = root.findViewById(R.id.scrollViewHome)
    val homeLunarCalendar: TextView = root.findViewById(R.id.home_lunar_calendar)

    companion object {
        // With attachToParent true, LayoutInflater returns the parent rather than the inflated
        // layout, so root is then the parent and the lookups search all of it.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentHomeBinding(inflater.inflate(R.layout.fragment_home, parent, attachToParent))
    }
}
