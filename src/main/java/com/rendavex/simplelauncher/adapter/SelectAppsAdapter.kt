/*
 * Shows a list of AppData rows in a RecyclerView, each with the app's name, its icon looked up by
 * package name, and a checkbox. submitList swaps in a new list and redraws every row.
 * onBindViewHolder then fills each recycled row from list by position. A checkbox tap flips
 * isChecked on the caller's own AppData object and hands that object to the listener.
 */
package com.rendavex.simplelauncher.adapter

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendavex.simplelauncher.R
import com.rendavex.simplelauncher.listener.OnAppCheckboxListener
import com.rendavex.simplelauncher.models.AppData

class SelectAppsAdapter(
    private val listener: OnAppCheckboxListener,
    var context: Context,
    ) : RecyclerView.Adapter<SelectAppsAdapter.ItemHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until submitList is called.
     */
    var list = emptyList<AppData>()

    fun submitList(_list: List<AppData>){
        list = _list
        // Nothing is diffed, so every visible row is bound again.
        notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_select_apps,
                parent,
                false
            )
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {

        val data = list[position]
        holder.name.text = data.app_name

        //  bind the drawable icon from the PackageManager using the package name
        try {
            val icon: Drawable = holder.icon.context.packageManager
                .getApplicationIcon(data.package_name)
            holder.icon.setImageDrawable(icon)
        } catch (e: PackageManager.NameNotFoundException) {
            // Used when getApplicationIcon throws because no installed app has this package name.
            holder.icon.setImageResource(R.drawable.ic_android_default)
        }

        // The state is set before the listener is attached. setOnClickListener replaces the
        // listener left over from the row's previous binding, so a tap only changes the item at
        // this position.
        holder.checkbox.isChecked = data.isChecked
        holder.checkbox.setOnClickListener {
            // Keeps the model in step with the box, which has already toggled itself on the tap.
            data.isChecked = !data.isChecked
            listener.onAppCheckboxClicked(data)
        }
    }

    override fun getItemCount() = list.size


    class ItemHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var name: TextView = itemView.findViewById(R.id.item_select_app_name)
        var icon: ImageView = itemView.findViewById(R.id.item_select_app_image)
        var checkbox: CheckBox = itemView.findViewById(R.id.item_select_app_checkBox)
        var imageButton: ImageButton = itemView.findViewById(R.id.item_edit_button)
    }
}
