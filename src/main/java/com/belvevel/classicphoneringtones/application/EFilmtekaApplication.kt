/*
 * Sets up process-wide state at start: it gives RemoteData the configuration server's address and
 * holds one listener that all screens share.
 */
package com.belvevel.classicphoneringtones.application

import android.app.Activity
import android.app.Application
import com.belvevel.classicphoneringtones.R
import com.belvevel.classicphoneringtones.server.remote.RemoteData
import java.lang.ref.WeakReference

class EFilmtekaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Application.onCreate runs before any activity is created, so every screen finds
        // serverUrl already set.
        RemoteData.serverUrl = getString(R.string.config_server_url)
    }

    /**
     * Keeps the screen in front, as each screen attaches itself, and whether the user is leaving
     * the app through an ad.
     */
    class LifecycleListener {
        /**
         * A weak reference, so holding the last attached screen does not keep it alive after it is
         * destroyed.
         */
        var activity: WeakReference<Activity>? = null
            private set
        var exitStatus = false
            private set

        fun attachActivity(activity: Activity) {
            this.activity = WeakReference(activity)
        }

        fun updateExitStatus(exitStatus: Boolean) {
            this.exitStatus = exitStatus
        }
    }

    companion object {
        val lifecycleListener = LifecycleListener()
    }
}
