/*
 * Inflates one header row of the home list and keeps its text view for the adapter to fill.
 */
package com.belvevel.classicphoneringtones.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvevel.classicphoneringtones.R

/** View binding of layout/list_header_item, written by hand: no Android Gradle Plugin generates it here. */
class ListHeaderItemBinding private constructor(val root: View) {
    val headerTextView: TextView = root.findViewById(R.id.headerTextView)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListHeaderItemBinding {
            // The parent is passed even when not attaching, so the inflater builds the row's
            // layout parameters from it; attaching is left to the next line.
            val root = inflater.inflate(R.layout.list_header_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return ListHeaderItemBinding(root)
        }
    }
}
