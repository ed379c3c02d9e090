/*
 * Shows the home screen's apps, styled by settings fixed when the adapter is built: dark mode,
 * column count, and icon and text size codes "1" to "4". Each bind sets the name, colour,
 * orientation, margins, icon size, text size and icon, then attaches a click handler. That handler
 * passes the entity and the clicked view to the listener. submitList and showIconEdit both redraw
 * every row. A new adapter is needed to change any style setting.
 */
package com.rendavex.simplelauncher.adapter

import android.content.pm.PackageManager
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rendavex.simplelauncher.R
import com.rendavex.simplelauncher.database.AppEntity
import com.rendavex.simplelauncher.listener.OnAppHomeClickListener

class HomeAppAdapter (
    private val listener: OnAppHomeClickListener,
    private val isDarkMode : Boolean,
    private val numberOfColumn : Int,
    private val iconSize : String,
    private val textSize : String
) : RecyclerView.Adapter<HomeAppAdapter.ItemHolder>() {

    var list : List<AppEntity> = emptyList()
    var isShowIconEdit : Boolean = false

    fun submitList(_list : List<AppEntity>){
        list = _list
        notifyDataSetChanged()
    }

    fun showIconEdit(){
        isShowIconEdit = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_list_app,parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val entity = list[position]

        holder.name.text = entity.appName
        // Only dark mode sets a colour; otherwise the layout's own text colour is kept. Because
        // isDarkMode is fixed for the adapter, recycled rows never need it reset.
        if(isDarkMode) holder.name.setTextColor(Color.WHITE)

        // With exactly one column, icon and name sit side by side, and the name gets 10dp margins
        // on its left and right. Any other count keeps the layout's own orientation.
        if(numberOfColumn == 1){
            holder.linearLayout.orientation = LinearLayout.HORIZONTAL
            val params = (holder.name.layoutParams as ViewGroup.MarginLayoutParams)
            // getDimension returns pixels as a float, and toInt drops the fraction, so 27.5px
            // becomes 27.
            params.setMargins(holder.name.context.resources.getDimension(R.dimen.dimen_10dp).toInt(),0,holder.name.context.resources.getDimension(R.dimen.dimen_10dp).toInt(),0)
            holder.name.layoutParams = params
        }

        // Codes "1" to "4" pick very small to large. Any other string, such as "5" or an empty
        // string, leaves the size set in the layout XML.
        when(iconSize){
           "1" -> {
               val size = holder.icon.context.resources.getDimension(R.dimen.icon_size_very_small).toInt()
               holder.icon.layoutParams.width = size
               holder.icon.layoutParams.height = size
           }
            "2" -> {
                val size = holder.icon.context.resources.getDimension(R.dimen.icon_size_small).toInt()
                holder.icon.layoutParams.width = size
                holder.icon.layoutParams.height = size
            }
            "3" -> {
                val size = holder.icon.context.resources.getDimension(R.dimen.icon_size_medium).toInt()
                holder.icon.layoutParams.width = size
                holder.icon.layoutParams.height = size
            }
            "4" -> {
                val size = holder.icon.context.resources.getDimension(R.dimen.icon_size_large).toInt()
                holder.icon.layoutParams.width = size
                holder.icon.layoutParams.height = size
            }
        }

        when(textSize){
            "1" -> {
                // The unit is PX because getDimension has already turned the dimension into
                // pixels. Passing SP here would scale the size a second time.
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.name.context.resources.getDimension(R.dimen.font_size_very_small))
            }
            "2" -> {
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.name.context.resources.getDimension(R.dimen.font_size_small))
            }
            "3" -> {
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.name.context.resources.getDimension(R.dimen.font_size_medium))
            }
            "4" -> {
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.name.context.resources.getDimension(R.dimen.font_size_large))
            }
        }

        try {
            // If the package is no longer installed, the lookup throws and the default Android
            // icon is shown.
            val appImage = holder.icon.context.packageManager.getApplicationIcon(entity.packageName)
            holder.icon.setImageDrawable(appImage)
        } catch (e: PackageManager.NameNotFoundException) {
            holder.icon.setImageResource(R.drawable.ic_android_default)
        }

        holder.itemView.setOnClickListener{
            // `it` is the clicked row view, which goes to the listener along with the entity.
            listener.onAppHomeClicked(entity, it)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }


    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var name : TextView = itemView.findViewById(R.id.home_item_name)
        var icon : ImageView = itemView.findViewById(R.id.home_item_icon)
        var linearLayout : LinearLayout = itemView.findViewById(R.id.home_item_linear_layout)
    }
}
