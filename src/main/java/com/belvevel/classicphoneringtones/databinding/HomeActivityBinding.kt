/*
 * Inflates the home screen's layout and looks up its list once, so the activity reaches that view
 * without searching for it.
 */
package com.belvevel.classicphoneringtones.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belvevel.classicphoneringtones.R

/** View binding of layout/home_activity, written by hand: no Android Gradle Plugin generates it here. */
class HomeActivityBinding private constructor(val root: View) {
    /**
     * Throws at construction if the layout has no view with this id.
     */
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = HomeActivityBinding(inflater.inflate(R.layout.home_activity, null, false))
    }
}
