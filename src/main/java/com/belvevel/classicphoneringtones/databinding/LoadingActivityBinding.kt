/*
 * Inflates the loading screen's layout and keeps a reference to its frame layout.
 */
package com.belvevel.classicphoneringtones.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.belvevel.classicphoneringtones.R

/** View binding of layout/loading_activity, written by hand: no Android Gradle Plugin generates it here. */
class LoadingActivityBinding private constructor(val root: View) {
    val frameLayout: FrameLayout = root.findViewById(R.id.frameLayout)!!

    companion object {
        /**
         * With no parent, the root gets no layout parameters from a container until it is added to
         * one.
         */
        fun inflate(inflater: LayoutInflater) = LoadingActivityBinding(inflater.inflate(R.layout.loading_activity, null, false))
    }
}
