/*
 * Inflates fragment_edit_app and looks up its list and help text once, when the binding is built;
 * the private constructor makes inflate the only way in.
 */
package com.rendavex.simplelauncher.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rendavex.simplelauncher.R

/**
 * View binding of fragment_edit_app, written by hand in place of the one Android's Gradle plugin
 * generates.
 */
class FragmentEditAppBinding private constructor(val root: View) {
    /**
     * A layout without this id makes the non-null property throw at construction, not at first
     * use.
     */
    val recycleViewEdit: RecyclerView = root.findViewById(R.id.recycleViewEdit)
    val textHelp: TextView = root.findViewById(R.id.textHelp)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentEditAppBinding(inflater.inflate(R.layout.fragment_edit_app, parent, attachToParent))
    }
}
