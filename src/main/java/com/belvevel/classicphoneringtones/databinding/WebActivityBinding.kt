/*
 * Inflates the web screen's layout and keeps its WebView, which loads the page the screen was
 * started for.
 */
package com.belvevel.classicphoneringtones.databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import com.belvevel.classicphoneringtones.R

/** View binding of layout/web_activity, written by hand: no Android Gradle Plugin generates it here. */
class WebActivityBinding private constructor(val root: View) {
    /**
     * Fails at construction, not later, if the layout lacks this id.
     */
    val localWebView: WebView = root.findViewById(R.id.localWebView)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = WebActivityBinding(inflater.inflate(R.layout.web_activity, null, false))
    }
}
