// Stand-in for Google Mobile Ads (not served by any registry reachable here): the members the app
// calls, with no ads service behind them.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** There is nothing to set up: initialisation is complete at once. */
    @JvmStatic
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/**
 * AdError here holds no code, message or domain, unlike the SDK's, which carries all three.
 */
open class AdError

class LoadAdError : AdError()

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
    open fun onAdClicked() {}
}
