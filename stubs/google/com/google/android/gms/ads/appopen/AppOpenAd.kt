// Stand-in for Google Mobile Ads' app-open ad: every load gives an ad, and showing it reports it
// shown and then dismissed, as if the user closed it at once.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class AppOpenAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    abstract class AppOpenAdLoadCallback {
        abstract fun onAdLoaded(ad: AppOpenAd)
        abstract fun onAdFailedToLoad(loadAdError: LoadAdError)
    }

    companion object {
        /**
         * Ignores adUnitId and request and calls onAdLoaded before returning, whereas the SDK
         * calls back asynchronously after a network load.
         */
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) =
            callback.onAdLoaded(AppOpenAd())
    }
}
