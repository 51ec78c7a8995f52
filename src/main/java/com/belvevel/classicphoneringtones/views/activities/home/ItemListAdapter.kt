/*
 * Displays a mixed list of header rows and ringtone rows, and forwards taps on ringtone rows to
 * the ItemClickListener given at construction. Each item's itemType is mapped to a view-type
 * constant, that constant picks which layout to inflate, and the holder's class then decides how
 * the item at that position is cast and bound.
 */
package com.belvevel.classicphoneringtones.views.activities.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belvevel.classicphoneringtones.databinding.ListHeaderItemBinding
import com.belvevel.classicphoneringtones.databinding.ListRingtoneItemBinding
import com.belvevel.classicphoneringtones.server.data.model.items.HeaderItem
import com.belvevel.classicphoneringtones.server.data.model.items.ListItem
import com.belvevel.classicphoneringtones.server.data.model.items.ListItemType
import com.belvevel.classicphoneringtones.server.data.model.items.RingtoneItem
import com.belvevel.classicphoneringtones.utils.setSafeClickListener

class ItemListAdapter (private val callback: ItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every assignment rebinds all rows, even when the new list equals the old one.
     */
    var itemList = listOf<ListItem>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class RingtoneViewHolder(binding: ListRingtoneItemBinding): RecyclerView.ViewHolder(binding.root) {

        private val ringtoneLayout: View = binding.root
        private val titleText: TextView = binding.titleTextView
        private val durationText: TextView = binding.durationTextView

        fun bindView(ringtoneItem: RingtoneItem) {

            titleText.text = ringtoneItem.ringtoneName
            val duration = ringtoneItem.ringtoneDuration

            // A value of -1 means the length is unknown, so 30 shows "Duration: 30 seconds" while
            // -1 shows "Duration: Unknown".
            val durationString = if(duration != -1) {
                "Duration: ${duration} seconds"
            } else {
                "Duration: Unknown"
            }
            durationText.text = durationString
            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows.
            ringtoneLayout.setSafeClickListener {
                callback.onRingtoneClick(ringtoneItem)
            }
        }

    }

    inner class HeaderViewHolder(binding: ListHeaderItemBinding): RecyclerView.ViewHolder(binding.root) {

        private val headerText: TextView = binding.headerTextView

        fun bindView(headerItem: HeaderItem) {
            headerText.text = headerItem.content
        }
    }

    companion object {
        const val RINGTONE_ITEM = 101
        const val HEADER_ITEM = 102
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any other view type throws; an unmapped itemType reaches this through the fallback in
        // getItemViewType.
        return when(viewType) {
            RINGTONE_ITEM -> RingtoneViewHolder(ListRingtoneItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            HEADER_ITEM -> HeaderViewHolder(ListHeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> throw AssertionError()
        }

    }

    override fun getItemCount(): Int {

        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The casts hold because getItemViewType chose the holder from the same position's
        // itemType.
        when(holder) {
            is RingtoneViewHolder -> holder.bindView(itemList[position] as RingtoneItem)
            is HeaderViewHolder -> holder.bindView(itemList[position] as HeaderItem)
        }
    }

    override fun getItemViewType(position: Int): Int {

        // For a list of a header then a ringtone, this returns 102 then 101.
        return when(itemList[position].itemType) {
            ListItemType.RINGTONE_ITEM -> RINGTONE_ITEM
            ListItemType.HEADER_ITEM -> HEADER_ITEM
            else -> super.getItemViewType(position)
        }
    }
    interface ItemClickListener {
        fun onRingtoneClick(ringtoneItem: RingtoneItem)
    }

}
