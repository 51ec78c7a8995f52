/*
 * Small helpers for screens: a click filter against repeated taps, and the folder name for saved
 * sounds.
 */
package com.belvevel.classicphoneringtones.utils

import android.content.Context
import android.os.SystemClock
import android.view.View
import com.belvevel.classicphoneringtones.R

private const val SAFE_CLICK_INTERVAL = 1000L

/** Passes a click on, and ignores any other that comes within a second of the last one passed on. */
fun View.setSafeClickListener(onSafeClick: (View) -> Unit) {
    // Starting one interval back lets the first click through. At elapsedRealtime 500 the check is
    // 500 - (-1000) = 1500 ≥ 1000. A click at 1200 is then ignored, and one at 1500 passes;
    // ignored clicks do not move the mark.
    var lastClickTime = -SAFE_CLICK_INTERVAL
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= SAFE_CLICK_INTERVAL) {
            lastClickTime = now
            onSafeClick(it)
        }
    }
}

/** The folder under Ringtones/ for this app's sounds, named after the app. */
fun getAppFolder(context: Context): String = context.getString(R.string.app_name).replace(" ", "_")
