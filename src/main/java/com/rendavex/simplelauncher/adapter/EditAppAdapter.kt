/*
 * Lists apps for editing: each row shows the entity's name and installed icon and an edit button
 * that hands that entity to the listener. The row layout is shared with a checkbox list, so
 * binding hides the checkbox and shows the button. submitList swaps the whole list and redraws
 * every row.
 */
package com.rendavex.simplelauncher.adapter

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rendavex.simplelauncher.R
import com.rendavex.simplelauncher.database.AppEntity
import com.rendavex.simplelauncher.listener.OnAppEditClickListener

class EditAppAdapter (
    private val listener: OnAppEditClickListener,
    var context: Context
) : RecyclerView.Adapter<EditAppAdapter.ItemHolder>() {

    var list : List<AppEntity> = emptyList()

    fun submitList(_list : List<AppEntity>){
        list = _list
        // Rebinds every row with no diffing, so even a one-item change redraws the whole list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_apps,parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val entity = list[position]

        holder.name.text = entity.appName
        try {
            // The icon comes from the installed package; if the package is gone, the lookup throws
            // and the default Android icon is shown instead.
            val appImage = holder.icon.context.packageManager.getApplicationIcon(entity.packageName)
            holder.icon.setImageDrawable(appImage)
        } catch (e: PackageManager.NameNotFoundException) {
            holder.icon.setImageResource(R.drawable.ic_android_default)
        }

        // Visibility is set on every bind, so a recycled holder never keeps a checkbox or button
        // state from another use.
        holder.checkbox.visibility = View.GONE
        holder.imageButton.visibility = View.VISIBLE
        // The listener is set again on each bind and captures this position's entity, so a
        // recycled row reports the app it now shows.
        holder.imageButton.setOnClickListener{
            listener.onAppEditClicked(entity)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }


    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var name : TextView = itemView.findViewById(R.id.item_select_app_name)
        var icon : ImageView = itemView.findViewById(R.id.item_select_app_image)
        var checkbox : CheckBox = itemView.findViewById(R.id.item_select_app_checkBox)
        var imageButton : ImageButton = itemView.findViewById(R.id.item_edit_button)
    }
}
