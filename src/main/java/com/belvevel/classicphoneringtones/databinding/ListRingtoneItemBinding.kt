/*
 * Inflates one ringtone row of the home list and keeps its title and duration views, which the
 * adapter fills for each item.
 */
package com.belvevel.classicphoneringtones.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvevel.classicphoneringtones.R

/** View binding of layout/list_ringtone_item, written by hand: no Android Gradle Plugin generates it here. */
class ListRingtoneItemBinding private constructor(val root: View) {
    val titleTextView: TextView = root.findViewById(R.id.titleTextView)!!
    val durationTextView: TextView = root.findViewById(R.id.durationTextView)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListRingtoneItemBinding {
            val root = inflater.inflate(R.layout.list_ringtone_item, parent, false)
            // Attaches only when asked: a RecyclerView adds rows itself, so an adapter passes
            // false, and a null parent is skipped.
            if (attachToParent) parent?.addView(root)
            return ListRingtoneItemBinding(root)
        }
    }
}
