// Stand-in for Google's User Messaging Platform (not served by any registry reachable here): the
// consent status is the one it holds, NOT_REQUIRED unless a test sets it, and no form is shown.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    private val consentInformation = ConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context) = consentInformation

    /** Calls back as if the form had been answered. */
    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: () -> Unit) = listener()
}

class ConsentInformation internal constructor() {
    var consentStatus = ConsentStatus.NOT_REQUIRED

    /**
     * Ignores params and always calls onSuccess at once, never onFailure, whereas the SDK fetches
     * the consent status over the network first.
     */
    fun requestConsentInfoUpdate(activity: Activity, params: ConsentRequestParameters, onSuccess: () -> Unit, onFailure: () -> Unit) =
        onSuccess()

    object ConsentStatus {
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
    }
}

class ConsentRequestParameters private constructor() {
    class Builder {
        fun setTagForUnderAgeOfConsent(underAge: Boolean) = this
        fun build() = ConsentRequestParameters()
    }
}
