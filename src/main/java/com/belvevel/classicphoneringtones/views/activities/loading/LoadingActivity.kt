/*
 * Runs the app's startup sequence. It asks the Google User Messaging Platform for the consent
 * status, shows a consent form when one is needed, initializes Mobile Ads, and then requests the
 * remote auto configuration with itself as the listener. On success it stores the configuration
 * and a newly built list of fifty bundled ringtones in LocalData. When the configuration enables
 * it, it also starts loading an app open ad in the background. Control then moves through delayed
 * main-thread steps: checkPolicyStatus chooses between the in-app policy dialog and moving on, and
 * checkNextStep chooses between showing the ad, waiting once more for it, or opening HomeActivity.
 * The ad fields are shared state: the ad load callbacks write them and those delayed checks read
 * them.
 */
package com.belvevel.classicphoneringtones.views.activities.loading

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.material.snackbar.Snackbar
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.belvevel.classicphoneringtones.R
import com.belvevel.classicphoneringtones.application.EFilmtekaApplication
import com.belvevel.classicphoneringtones.databinding.LoadingActivityBinding
import com.belvevel.classicphoneringtones.server.data.local.LocalData
import com.belvevel.classicphoneringtones.server.data.model.AutoConfigurationResponse
import com.belvevel.classicphoneringtones.server.data.model.items.RingtoneItem
import com.belvevel.classicphoneringtones.server.remote.AutoConfigurationResult
import com.belvevel.classicphoneringtones.server.remote.RemoteData
import com.belvevel.classicphoneringtones.utils.AutoConfigurationUtils
import com.belvevel.classicphoneringtones.utils.getAppFolder
import com.belvevel.classicphoneringtones.views.activities.home.HomeActivity
import com.belvevel.classicphoneringtones.views.activities.web.LocalWebActivity
import com.belvevel.classicphoneringtones.views.dialogs.privacypolicy.PolicyFragment
import kotlin.math.roundToInt

/**
 * Receives the remote configuration result through onSuccess and onError, and the policy dialog's
 * answer through agreePolicy and viewPolicy.
 */
class LoadingActivity : AppCompatActivity(), AutoConfigurationResult, PolicyFragment.PolicyResult {

    /**
     * Backing field for the view binding, set in onCreate and cleared in onDestroy; binding throws
     * NullPointerException when it is read outside that window.
     */
    private var _binding: LoadingActivityBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned in onCreate before the consent request starts; checkPolicyStatus later reads its
     * status to decide whether the app's own policy must be shown.
     */
    private lateinit var consentInformation: ConsentInformation

    /**
     * Registered as enabled with an empty handler, so the system back press is consumed and the
     * user cannot leave this screen while it is loading.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // In this case - do not allow back
        }
    }

    /**
     * Holds the loaded app open ad; it is non-null only after onAdLoaded and is reset to null when
     * loading fails.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * True only after a successful load; showLoadingAd and launchLoadingAd require it together
     * with a non-null appOpenAd.
     */
    private var isAppOpenAdLoaded = false
    /**
     * This is set when the ad request starts and cleared by either load callback, so it only stays
     * true while a result is awaited.
     */
    private var isAppOpenAdDelayedLoaded = false

    /**
     * Sets up the screen and starts the consent request; every later step is driven by callbacks
     * that start here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = LoadingActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        onBackPressedDispatcher.addCallback(onBackPressedCallback)

        // The exit status is reset here; the ad callbacks in launchLoadingAd set it to true on a
        // click and back to false on dismissal.
        EFilmtekaApplication.lifecycleListener.attachActivity(this)
        EFilmtekaApplication.lifecycleListener.updateExitStatus(false)

        // Runs on every creation of this activity, including recreations, and the navigation
        // counter is reset to zero at the same time.
        LocalData.getInstance(this).incrementOpens()
        LocalData.getInstance(this).navigations = 0

        val params = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // Both outcomes lead to loadRemoteData. A successful update with NOT_REQUIRED initializes
        // ads directly, while any other status or a failed update goes through the consent form
        // path first.
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                    // Remote data is requested only after MobileAds initialization completes, so
                    // the ad load in onSuccess starts on an initialized SDK.
                    MobileAds.initialize(this) {
                        loadRemoteData()
                    }
                } else {
                    onConsentInfoRequested()
                }
            },
            {
                onConsentInfoRequested()
            })
    }


    private fun onConsentInfoRequested() {
        // The form is shown only when the UMP reports that one is needed. The completion lambda
        // ignores its error argument, so ads initialize and the configuration loads whether or not
        // a form error occurred.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            this
        ) {
            // Consent has been gathered.
            MobileAds.initialize(this) {
                loadRemoteData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * The app config and ringtone list are stored before the ad request starts. The AppOpenAd load
     * runs in the background while checkPolicyStatus waits 1000 ms and checkNextStep waits another
     * 2500 ms. If the policy is already accepted, the ad therefore has about 3500 ms to arrive. If
     * no result has arrived by then, the check waits once more 2500 ms before HomeActivity opens.
     */
    override fun onSuccess(autoConfiguration: AutoConfigurationResponse) {
        LocalData.getInstance(this).currentApp = autoConfiguration.data.app
        // addRingtonesItems runs before this assignment, so it still reads the previously stored
        // list and can copy favorite flags from it.
        LocalData.getInstance(this).currentItems = addRingtonesItems()
        // The ad is requested only when the configuration enables the loading ad; otherwise both
        // ad flags stay false and checkNextStep goes straight to HomeActivity.
        if (autoConfiguration.data.app.ads.loading) {
            isAppOpenAdDelayedLoaded = true
            val adRequest = AdRequest.Builder().build()
            AppOpenAd.load(
                this,
                getString(R.string.app_open_id),
                adRequest,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    // Stores the ad for showLoadingAd, and clearing the pending flag ends any
                    // further wait.
                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                        isAppOpenAdLoaded = true
                        isAppOpenAdDelayedLoaded = false
                    }

                    // A failure clears the pending flag, so the next pass of checkNextStep opens
                    // HomeActivity instead of waiting again.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        appOpenAd = null
                        isAppOpenAdLoaded = false
                        isAppOpenAdDelayedLoaded = false
                    }
                },
            )
        }
        // Called whether or not an ad was requested; the ad load never holds up this step.
        checkPolicyStatus()
    }

    override fun onError() {
        // A configuration stored by an earlier run lets startup continue after a failed request.
        // The ringtone list is not rebuilt on this path and no ad is requested, so checkNextStep
        // ends in HomeActivity.
        if (LocalData.getInstance(this).currentApp != null) {
            // go to next step
            checkPolicyStatus()
        } else {
            // With no stored configuration there is nothing to continue with, so a retry Snackbar
            // is shown.
            handleError()
        }
    }

    /**
     * Called by PolicyFragment when the user accepts; the flag is stored in LocalData, so
     * checkPolicyStatus moves straight on the next time it reads it.
     */
    override fun agreePolicy() {
        LocalData.getInstance(this).isPolicyAccepted = true
        checkNextStep()
    }

    override fun viewPolicy() {
        // Opens the policy URL from resources in LocalWebActivity, with the loading screen still
        // beneath it.
        val i = Intent(this, LocalWebActivity::class.java)
        i.putExtra("extra_web_url", getString(R.string.privacy_policy_site))
        startActivity(i)
    }

    private fun loadRemoteData() {
        // The activity itself is passed as the AutoConfigurationResult, so the response arrives in
        // onSuccess or onError.
        RemoteData.getAutoConfiguration(AutoConfigurationUtils.getAutoConfigurationParams(this), this)
    }

    private fun handleError() {
        try {
            // LENGTH_INDEFINITE keeps the message on screen until the user acts. The action calls
            // loadRemoteData again, which repeats only the request, not the consent or ads setup.
            Snackbar.make(binding.frameLayout, R.string.loading_error, Snackbar.LENGTH_INDEFINITE)
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.loading_error_action) {
                    loadRemoteData()
                }
                .setActionTextColor(resources.getColor(R.color.loading_error_action))
                .show()
        } catch (e: NullPointerException) {
            // binding throws NullPointerException when _binding is null, as it is after onDestroy;
            // that case is only logged.
            e.printStackTrace()
        }
    }

    /**
     * Waits 1000 ms on the main thread, then routes by policy state. If the policy is already
     * accepted, the flow goes on. If the UMP status is NOT_REQUIRED, the app's own policy dialog
     * is shown and the flow waits for agreePolicy. Any other status means the UMP flow already
     * handled consent, so acceptance is recorded and the flow goes on.
     */
    private fun checkPolicyStatus() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (LocalData.getInstance(this).isPolicyAccepted) {
                // go to next step
                checkNextStep()
            } else {
                // consent not required by the UMP: the app shows its own policy
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                    // If the policy is not checked yet, load and show it
                    loadPolicy()
                }
                else {
                    // go to next step
                    LocalData.getInstance(this).isPolicyAccepted = true
                    checkNextStep()
                }
            }
        }, 1000L)
    }

    /**
     * Runs 2500 ms after it is posted and picks one of three paths. Example with ads enabled, the
     * policy already accepted, and the ad arriving at 5 s: the first check at about 3.5 s finds
     * appOpenAd null with the pending flag set, so it posts itself again. The second check at
     * about 6 s finds the ad loaded and shows it.
     */
    private fun checkNextStep() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (showLoadingAd()) {
                launchLoadingAd()
            } else if (showDelayedLoadingAd()) {
                // Clearing the flag before re-posting limits the wait to one extra round, because
                // showDelayedLoadingAd is false on the next pass unless the ad has arrived by
                // then.
                isAppOpenAdDelayedLoaded = false
                checkNextStep()
            } else {
                loadHomeActivity(0L)
            }
        }, 2500L)
    }

    /**
     * PolicyFragment is added by tag with no container view. commitAllowingStateLoss lets the
     * commit go through even if the activity state was saved before the delayed handler fired.
     */
    private fun loadPolicy() {
        // show policy
        val policyFragment = PolicyFragment.newInstance()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(policyFragment, "POLICY_FRAGMENT")
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * The delay is 0 on direct paths and 300 ms after an ad is dismissed. finish keeps the loading
     * screen off the back stack behind HomeActivity.
     */
    private fun loadHomeActivity(delay: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            val i = Intent(this, HomeActivity::class.java)
            startActivity(i)
            finish()
        }, delay)
    }

    private fun showLoadingAd(): Boolean {
        // True when the configuration enables the loading ad and a loaded ad is held.
        return LocalData.getInstance(this).currentApp.ads.loading &&
                appOpenAd != null &&
                isAppOpenAdLoaded
    }

    private fun showDelayedLoadingAd(): Boolean {
        // True while the ad is still being fetched: the configuration enables it, there is no ad
        // object yet, and the request flag is still set. A failed load clears the flag, so a known
        // failure is never waited on.
        return LocalData.getInstance(this).currentApp.ads.loading &&
                appOpenAd == null &&
                isAppOpenAdDelayedLoaded
    }

    private fun launchLoadingAd() {
        // Repeats the showLoadingAd checks except the configuration flag; without a loaded ad it
        // falls back to HomeActivity at once.
        if (appOpenAd != null && isAppOpenAdLoaded) {
            // The callback is set before show. Dismissal and a failure to show both navigate to
            // HomeActivity, while showing and clicking do not navigate.
            appOpenAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    EFilmtekaApplication.lifecycleListener.updateExitStatus(false)
                    loadHomeActivity(300)
                }
                override fun onAdFailedToShowFullScreenContent(adError: AdError) { loadHomeActivity(0L) }
                override fun onAdShowedFullScreenContent() { }
                override fun onAdClicked() {
                    // A click sets the exit status to true; the dismissal handler above sets it
                    // back to false before navigating.
                    EFilmtekaApplication.lifecycleListener.updateExitStatus(true)
                }
            }
            appOpenAd?.show(this)
        } else {
            loadHomeActivity(0L)
        }
    }

    /**
     * Builds the bundled ringtone catalogue: fifty entries with ids 1 to 50, each pointing at a
     * raw resource and carrying its duration in seconds. Each duration comes from a synchronous
     * MediaMetadataRetriever read inside getRingtoneDuration, so building the list performs fifty
     * such reads.
     */
    private fun addRingtonesItems(): ArrayList<RingtoneItem> {
        // Read before onSuccess replaces the stored list; null when nothing was stored, which
        // leaves every favorite false.
        val localItems = LocalData.getInstance(this).currentItems
        val ringtonesItems: MutableList<RingtoneItem> = mutableListOf()
        val classic_effects_path = R.raw.classic_effects
        val classic_effects_duration = getRingtoneDuration(R.raw.classic_effects)
        // Ids are the match key for favorites below, so an id must stay with the same sound
        // whenever entries are added or reordered.
        ringtonesItems.add(RingtoneItem(1,"Classic Effects",classic_effects_path,"","",classic_effects_duration,false))
        val modern_vintage_ringtone_path = R.raw.modern_vintage_ringtone
        val modern_vintage_ringtone_duration = getRingtoneDuration(R.raw.modern_vintage_ringtone)
        ringtonesItems.add(RingtoneItem(2,"Modern Vintage Ringtone",modern_vintage_ringtone_path,"","",modern_vintage_ringtone_duration,false))
        val retro_phone_tune_path = R.raw.retro_phone_tune
        val retro_phone_tune_duration = getRingtoneDuration(R.raw.retro_phone_tune)
        ringtonesItems.add(RingtoneItem(3,"Retro Phone Tune",retro_phone_tune_path,"","",retro_phone_tune_duration,false))
        val loud_office_noise_path = R.raw.loud_office_noise
        val loud_office_noise_duration = getRingtoneDuration(R.raw.loud_office_noise)
        ringtonesItems.add(RingtoneItem(4,"Loud Office Noise",loud_office_noise_path,"","",loud_office_noise_duration,false))
        val ding_dong_ring_path = R.raw.ding_dong_ring
        val ding_dong_ring_duration = getRingtoneDuration(R.raw.ding_dong_ring)
        ringtonesItems.add(RingtoneItem(5,"Ding Dong Ring",ding_dong_ring_path,"","",ding_dong_ring_duration,false))
        val old_school_ringtone_path = R.raw.old_school_ringtone
        val old_school_ringtone_duration = getRingtoneDuration(R.raw.old_school_ringtone)
        ringtonesItems.add(RingtoneItem(6,"Old School Ringtone",old_school_ringtone_path,"","",old_school_ringtone_duration,false))
        val vintage_ring_path = R.raw.vintage_ring
        val vintage_ring_duration = getRingtoneDuration(R.raw.vintage_ring)
        ringtonesItems.add(RingtoneItem(7,"Vintage Ring",vintage_ring_path,"","",vintage_ring_duration,false))
        val whistle_sound_path = R.raw.whistle_sound
        val whistle_sound_duration = getRingtoneDuration(R.raw.whistle_sound)
        ringtonesItems.add(RingtoneItem(8,"Whistle Sound",whistle_sound_path,"","",whistle_sound_duration,false))
        val ship_horn_ring_path = R.raw.ship_horn_ring
        val ship_horn_ring_duration = getRingtoneDuration(R.raw.ship_horn_ring)
        ringtonesItems.add(RingtoneItem(9,"Ship Horn Ring",ship_horn_ring_path,"","",ship_horn_ring_duration,false))
        val nostalgia_ringtone_path = R.raw.nostalgia_ringtone
        val nostalgia_ringtone_duration = getRingtoneDuration(R.raw.nostalgia_ringtone)
        ringtonesItems.add(RingtoneItem(10,"Nostalgia Ringtone",nostalgia_ringtone_path,"","",nostalgia_ringtone_duration,false))
        val retro_ring_path = R.raw.retro_ring
        val retro_ring_duration = getRingtoneDuration(R.raw.retro_ring)
        ringtonesItems.add(RingtoneItem(11,"Retro Ring",retro_ring_path,"","",retro_ring_duration,false))
        val nice_vintage_sound_path = R.raw.nice_vintage_sound
        val nice_vintage_sound_duration = getRingtoneDuration(R.raw.nice_vintage_sound)
        ringtonesItems.add(RingtoneItem(12,"Nice Vintage Sound",nice_vintage_sound_path,"","",nice_vintage_sound_duration,false))
        val old_style_sound_path = R.raw.old_style_sound
        val old_style_sound_duration = getRingtoneDuration(R.raw.old_style_sound)
        ringtonesItems.add(RingtoneItem(13,"Old Style Sound",old_style_sound_path,"","",old_style_sound_duration,false))
        val classic_ring_path = R.raw.classic_ring
        val classic_ring_duration = getRingtoneDuration(R.raw.classic_ring)
        ringtonesItems.add(RingtoneItem(14,"Classic Ring",classic_ring_path,"","",classic_ring_duration,false))
        val sixties_ring_path = R.raw.sixties_ring
        val sixties_ring_duration = getRingtoneDuration(R.raw.sixties_ring)
        ringtonesItems.add(RingtoneItem(15,"Sixties Ring",sixties_ring_path,"","",sixties_ring_duration,false))
        val grannys_ringtone_path = R.raw.grannys_ringtone
        val grannys_ringtone_duration = getRingtoneDuration(R.raw.grannys_ringtone)
        ringtonesItems.add(RingtoneItem(16,"Granny's Ringtone",grannys_ringtone_path,"","",grannys_ringtone_duration,false))
        val classic_ringtone_path = R.raw.classic_ringtone
        val classic_ringtone_duration = getRingtoneDuration(R.raw.classic_ringtone)
        ringtonesItems.add(RingtoneItem(17,"Classic Ringtone",classic_ringtone_path,"","",classic_ringtone_duration,false))
        val mega_retro_ring_path = R.raw.mega_retro_ring
        val mega_retro_ring_duration = getRingtoneDuration(R.raw.mega_retro_ring)
        ringtonesItems.add(RingtoneItem(18,"Mega Retro Ring",mega_retro_ring_path,"","",mega_retro_ring_duration,false))
        val special_vintage_ring_path = R.raw.special_vintage_ring
        val special_vintage_ring_duration = getRingtoneDuration(R.raw.special_vintage_ring)
        ringtonesItems.add(RingtoneItem(19,"Special Vintage Ring",special_vintage_ring_path,"","",special_vintage_ring_duration,false))
        val classic_ring_style_path = R.raw.classic_ring_style
        val classic_ring_style_duration = getRingtoneDuration(R.raw.classic_ring_style)
        ringtonesItems.add(RingtoneItem(20,"Classic Ring Style",classic_ring_style_path,"","",classic_ring_style_duration,false))
        val retro_ring_tone_path = R.raw.retro_ring_tone
        val retro_ring_tone_duration = getRingtoneDuration(R.raw.retro_ring_tone)
        ringtonesItems.add(RingtoneItem(21,"Retro Ring Tone",retro_ring_tone_path,"","",retro_ring_tone_duration,false))
        val my_retro_phone_path = R.raw.my_retro_phone
        val my_retro_phone_duration = getRingtoneDuration(R.raw.my_retro_phone)
        ringtonesItems.add(RingtoneItem(22,"My Retro Phone",my_retro_phone_path,"","",my_retro_phone_duration,false))
        val office_classic_ring_path = R.raw.office_classic_ring
        val office_classic_ring_duration = getRingtoneDuration(R.raw.office_classic_ring)
        ringtonesItems.add(RingtoneItem(23,"Office Classic Ring",office_classic_ring_path,"","",office_classic_ring_duration,false))
        val antique_ring_path = R.raw.antique_ring
        val antique_ring_duration = getRingtoneDuration(R.raw.antique_ring)
        ringtonesItems.add(RingtoneItem(24,"Antique Ring",antique_ring_path,"","",antique_ring_duration,false))
        val loud_retro_ring_path = R.raw.loud_retro_ring
        val loud_retro_ring_duration = getRingtoneDuration(R.raw.loud_retro_ring)
        ringtonesItems.add(RingtoneItem(25,"Loud Retro Ring",loud_retro_ring_path,"","",loud_retro_ring_duration,false))
        val vintage_phone_tone_path = R.raw.vintage_phone_tone
        val vintage_phone_tone_duration = getRingtoneDuration(R.raw.vintage_phone_tone)
        ringtonesItems.add(RingtoneItem(26,"Vintage Phone Tone",vintage_phone_tone_path,"","",vintage_phone_tone_duration,false))
        val old_time_ringtone_path = R.raw.old_time_ringtone
        val old_time_ringtone_duration = getRingtoneDuration(R.raw.old_time_ringtone)
        ringtonesItems.add(RingtoneItem(27,"Old Time Ringtone",old_time_ringtone_path,"","",old_time_ringtone_duration,false))
        val retro_phone_bell_path = R.raw.retro_phone_bell
        val retro_phone_bell_duration = getRingtoneDuration(R.raw.retro_phone_bell)
        ringtonesItems.add(RingtoneItem(28,"Retro Phone Bell",retro_phone_bell_path,"","",retro_phone_bell_duration,false))
        val classic_phone_jingle_path = R.raw.classic_phone_jingle
        val classic_phone_jingle_duration = getRingtoneDuration(R.raw.classic_phone_jingle)
        ringtonesItems.add(RingtoneItem(29,"Classic Phone Jingle",classic_phone_jingle_path,"","",classic_phone_jingle_duration,false))
        val retro_alert_path = R.raw.retro_alert
        val retro_alert_duration = getRingtoneDuration(R.raw.retro_alert)
        ringtonesItems.add(RingtoneItem(30,"Retro Alert",retro_alert_path,"","",retro_alert_duration,false))
        val classic_ringer_path = R.raw.classic_ringer
        val classic_ringer_duration = getRingtoneDuration(R.raw.classic_ringer)
        ringtonesItems.add(RingtoneItem(31,"Classic Ringer",classic_ringer_path,"","",classic_ringer_duration,false))
        val vintage_ring_sound_path = R.raw.vintage_ring_sound
        val vintage_ring_sound_duration = getRingtoneDuration(R.raw.vintage_ring_sound)
        ringtonesItems.add(RingtoneItem(32,"Vintage Ring Sound",vintage_ring_sound_path,"","",vintage_ring_sound_duration,false))
        val retro_classic_ring_path = R.raw.retro_classic_ring
        val retro_classic_ring_duration = getRingtoneDuration(R.raw.retro_classic_ring)
        ringtonesItems.add(RingtoneItem(33,"Retro Classic Ring",retro_classic_ring_path,"","",retro_classic_ring_duration,false))
        val vintage_bell_path = R.raw.vintage_bell
        val vintage_bell_duration = getRingtoneDuration(R.raw.vintage_bell)
        ringtonesItems.add(RingtoneItem(34,"Vintage Bell",vintage_bell_path,"","",vintage_bell_duration,false))
        val retro_tone_path = R.raw.retro_tone
        val retro_tone_duration = getRingtoneDuration(R.raw.retro_tone)
        ringtonesItems.add(RingtoneItem(35,"Retro Tone",retro_tone_path,"","",retro_tone_duration,false))
        val old_style_ring_path = R.raw.old_style_ring
        val old_style_ring_duration = getRingtoneDuration(R.raw.old_style_ring)
        ringtonesItems.add(RingtoneItem(36,"Old Style Ring",old_style_ring_path,"","",old_style_ring_duration,false))
        val retro_sound_path = R.raw.retro_sound
        val retro_sound_duration = getRingtoneDuration(R.raw.retro_sound)
        ringtonesItems.add(RingtoneItem(37,"Retro Sound",retro_sound_path,"","",retro_sound_duration,false))
        val vintage_alarm_path = R.raw.vintage_alarm
        val vintage_alarm_duration = getRingtoneDuration(R.raw.vintage_alarm)
        ringtonesItems.add(RingtoneItem(38,"Vintage Alarm",vintage_alarm_path,"","",vintage_alarm_duration,false))
        val old_phone_ring_path = R.raw.old_phone_ring
        val old_phone_ring_duration = getRingtoneDuration(R.raw.old_phone_ring)
        ringtonesItems.add(RingtoneItem(39,"Old Phone Ring",old_phone_ring_path,"","",old_phone_ring_duration,false))
        val classic_alert_path = R.raw.classic_alert
        val classic_alert_duration = getRingtoneDuration(R.raw.classic_alert)
        ringtonesItems.add(RingtoneItem(40,"Classic Alert",classic_alert_path,"","",classic_alert_duration,false))
        val old_phone_melody_path = R.raw.old_phone_melody
        val old_phone_melody_duration = getRingtoneDuration(R.raw.old_phone_melody)
        ringtonesItems.add(RingtoneItem(41,"Old Phone Melody",old_phone_melody_path,"","",old_phone_melody_duration,false))
        val retro_call_sound_path = R.raw.retro_call_sound
        val retro_call_sound_duration = getRingtoneDuration(R.raw.retro_call_sound)
        ringtonesItems.add(RingtoneItem(42,"Retro Call Sound",retro_call_sound_path,"","",retro_call_sound_duration,false))
        val vintage_call_path = R.raw.vintage_call
        val vintage_call_duration = getRingtoneDuration(R.raw.vintage_call)
        ringtonesItems.add(RingtoneItem(43,"Vintage Call",vintage_call_path,"","",vintage_call_duration,false))
        val retro_bell_sound_path = R.raw.retro_bell_sound
        val retro_bell_sound_duration = getRingtoneDuration(R.raw.retro_bell_sound)
        ringtonesItems.add(RingtoneItem(44,"Retro Bell Sound",retro_bell_sound_path,"","",retro_bell_sound_duration,false))
        val classic_call_path = R.raw.classic_call
        val classic_call_duration = getRingtoneDuration(R.raw.classic_call)
        ringtonesItems.add(RingtoneItem(45,"Classic Call",classic_call_path,"","",classic_call_duration,false))
        val old_school_bell_path = R.raw.old_school_bell
        val old_school_bell_duration = getRingtoneDuration(R.raw.old_school_bell)
        ringtonesItems.add(RingtoneItem(46,"Old School Bell",old_school_bell_path,"","",old_school_bell_duration,false))
        val retro_phone_sound_path = R.raw.retro_phone_sound
        val retro_phone_sound_duration = getRingtoneDuration(R.raw.retro_phone_sound)
        ringtonesItems.add(RingtoneItem(47,"Retro Phone Sound",retro_phone_sound_path,"","",retro_phone_sound_duration,false))
        val vintage_call_tone_path = R.raw.vintage_call_tone
        val vintage_call_tone_duration = getRingtoneDuration(R.raw.vintage_call_tone)
        ringtonesItems.add(RingtoneItem(48,"Vintage Call Tone",vintage_call_tone_path,"","",vintage_call_tone_duration,false))
        val classic_call_tone_path = R.raw.classic_call_tone
        val classic_call_tone_duration = getRingtoneDuration(R.raw.classic_call_tone)
        ringtonesItems.add(RingtoneItem(49,"Classic Call Tone",classic_call_tone_path,"","",classic_call_tone_duration,false))
        val retro_phone_call_path = R.raw.retro_phone_call
        val retro_phone_call_duration = getRingtoneDuration(R.raw.retro_phone_call)
        ringtonesItems.add(RingtoneItem(50,"Retro Phone Call",retro_phone_call_path,"","",retro_phone_call_duration,false))

        // Copied into an ArrayList and shuffled, so the stored order changes on every successful
        // load while the ids stay fixed.
        val list = ArrayList(ringtonesItems)
        list.shuffle()
        val folder = getAppFolder(this)
        list.forEach {
            // Only spaces are replaced; for example, "Granny's Ringtone" becomes
            // "Granny's_Ringtone.mp3".
            it.ringtoneSaveName = it.ringtoneName.replace(" ", "_") + ".mp3"
            // From API 29 (Android 10) onward the path is relative, starting at /Ringtones/; on
            // older versions it is an absolute path under the external storage root. Both forms
            // end with the app folder and a slash.
            it.ringtoneSavePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                "/Ringtones/" + folder + "/"
            } else {
                Environment.getExternalStorageDirectory().absolutePath + "/" + folder + "/"
            }
            // The favorite state is copied from the stored item with the same id; a missing list
            // or a missing id gives false.
            it.isRingtoneFavorite =
                localItems?.firstOrNull { localItem ->
                    localItem.ringtoneId == it.ringtoneId
                }?.isRingtoneFavorite ?: false
        }
        return list
    }

    /**
     * Returns the length of a raw resource in whole seconds, or -1 when the source cannot be
     * opened or reports no duration.
     */
    private fun getRingtoneDuration(sound: Int): Int {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        // An android.resource URI addresses the raw resource by package name and numeric resource
        // id.
        val path = Uri.parse(
            "android.resource://"
                + this.packageName + "/" + sound)
        try {
            // Failures here surface as RuntimeException subclasses; the retriever is released
            // before -1 is returned.
            mediaMetadataRetriever.setDataSource(this, path)
        } catch (e: RuntimeException) {
            mediaMetadataRetriever.release()
            return -1
        }
        // also releases the retriever whether a value or null comes back; the elvis operator then
        // returns -1 for a missing duration.
        val millisecond =
            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                .also { mediaMetadataRetriever.release() }
                ?: return -1
        // Converts milliseconds to seconds, rounding halves up: "2600" gives 2.6 and so 3, "1400"
        // gives 1, and "2500" gives 3. Any value under 500 ms yields 0.
        return (millisecond.toInt() / 1000f).roundToInt() // milli to seconds
    }
}
