/*
 * Drives the loading screen end to end under Robolectric against a local HTTP server. Each test
 * sets the server's answer and the stored state, then launches the screen and waits in real time
 * for the background request to answer. It then moves the paused main looper's clock forward and
 * checks what was stored, which dialog shows and which screen starts next.
 */
package com.belvevel.classicphoneringtones

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.belvevel.classicphoneringtones.server.data.local.LocalData
import com.belvevel.classicphoneringtones.server.data.model.Ads
import com.belvevel.classicphoneringtones.server.data.model.App
import com.belvevel.classicphoneringtones.server.data.model.items.RingtoneItem
import com.belvevel.classicphoneringtones.views.activities.home.HomeActivity
import com.belvevel.classicphoneringtones.views.activities.loading.LoadingActivity
import com.belvevel.classicphoneringtones.views.activities.web.LocalWebActivity
import com.belvevel.classicphoneringtones.views.dialogs.privacypolicy.PolicyFragment
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoadingActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    private val localData get() = LocalData.getInstance(context)
    private val looper get() = shadowOf(Looper.getMainLooper())
    private var server: HttpServer? = null
    /**
     * Material's id for the Snackbar's message view; finding it means the retry Snackbar is up.
     */
    private val snackbarText = com.google.android.material.R.id.snackbar_text

    /** Stands for the configuration server, on the address the app is configured with. */
    private fun serve(status: Int, body: String) {
        val url = URL(context.getString(R.string.config_server_url))
        // Host and port come from the same string resource the application gives RemoteData, so
        // the app's request reaches this server.
        server = HttpServer.create(InetSocketAddress(url.host, url.port), 0).apply {
            createContext("/autoconfiguration") { exchange ->
                val bytes = body.toByteArray()
                // The given status goes out as is, so a 404 makes the app's read fail and end in
                // onError.
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    /**
     * configuration(true) gives {"data": {"app": {"ads": {"loading": true}}}}, the shape
     * AutoConfigurationResponse reads.
     */
    private fun configuration(loading: Boolean) = """{"data": {"app": {"ads": {"loading": $loading}}}}"""

    @After
    fun stopServer() {
        // Frees the port for the next test's server.
        server?.stop(0)
        // Puts the consent status back to NOT_REQUIRED, the status the other tests are written
        // for.
        UserMessagingPlatform.getConsentInformation(context).consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED
    }

    /** Launches the app and waits for the configuration request, made off the main thread, to answer. */
    private fun launch(): LoadingActivity {
        val activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        // The answer either schedules the next step or shows the retry Snackbar.
        awaitUntil { !looper.nextScheduledTaskTime.isZero || activity.findViewById<View>(snackbarText) != null }
        return activity
    }

    private fun awaitUntil(answered: () -> Boolean) {
        // Polls for up to 10 s, the same span as the request's timeouts. On timeout it returns
        // quietly, and the test's own checks then fail.
        val end = System.currentTimeMillis() + 10_000
        while (!answered() && System.currentTimeMillis() < end) {
            // Real time passes so the request thread can finish; idling the looper then runs the
            // answer it posted.
            Thread.sleep(10)
            looper.idle()
        }
    }

    /**
     * Moves the paused main looper's clock forward and runs every task that falls due by then.
     */
    private fun runFor(millis: Long) = looper.idleFor(Duration.ofMillis(millis))

    /**
     * Takes the next started activity off the shadow application's queue, so each start is seen
     * once; gives null when none started.
     */
    private fun nextStarted() = shadowOf(context).nextStartedActivity?.component?.className

    private fun LoadingActivity.policy() = supportFragmentManager.findFragmentByTag("POLICY_FRAGMENT") as PolicyFragment?

    @Test
    fun startStoresConfigurationAndRingtonesThenOpensHome() {
        serve(200, configuration(false))
        localData.isPolicyAccepted = true
        localData.navigations = 4
        localData.currentItems = arrayListOf(RingtoneItem(16, "Granny's Ringtone", R.raw.grannys_ringtone, "", "", -1, true))
        // Only classic_effects gets a duration in the shadow metadata retriever: 2500 ms.
        val classicEffects = Uri.parse("android.resource://${context.packageName}/${R.raw.classic_effects}")
        ShadowMediaMetadataRetriever.addMetadata(
            DataSource.toDataSource(context, classicEffects), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500")

        val activity = launch()
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)

        assertEquals(1, context.getSharedPreferences("local_data", 0).getInt("opens", 0))
        // The launch resets the stored navigation count from 4 to 0.
        assertEquals(0, localData.navigations)
        assertFalse(localData.currentApp.ads.loading)
        val items = localData.currentItems!!
        // The list is rebuilt with ids 1 to 50, and the stored item's id is among them.
        assertEquals((1..50).toList(), items.map { it.ringtoneId }.sorted())
        val granny = items.single { it.ringtoneId == 16 }
        // The save name is the title with spaces turned into underscores, plus .mp3. The path puts
        // the app name, changed the same way, under /Ringtones/.
        assertEquals("Granny's_Ringtone.mp3", granny.ringtoneSaveName)
        assertEquals("/Ringtones/Classic_Phone_Ringtones/", granny.ringtoneSavePath)
        // The stored item keeps its favorite flag through the rebuild, and no other item becomes a
        // favorite.
        assertEquals(listOf(16), items.filter { it.isRingtoneFavorite }.map { it.ringtoneId })
        // 2500 ms is stored as 3 whole seconds, while the 49 sounds without metadata keep -1.
        assertEquals(3, items.single { it.ringtonePath == R.raw.classic_effects }.ringtoneDuration)
        assertEquals(49, items.count { it.ringtoneDuration == -1 })

        // Home starts within 3500 ms when neither an ad nor the policy dialog stands in the way.
        runFor(3500)
        assertEquals(HomeActivity::class.java.name, nextStarted())
    }

    /** A first launch, up to the policy dialog. */
    private fun launchToPolicy(): PolicyFragment {
        serve(200, configuration(false))
        val activity = launch()
        // On a first launch the policy dialog is up by 1000 ms.
        runFor(1000)
        return activity.policy()!!
    }

    @Test
    fun firstLaunchShowsPolicyUntilAgreed() {
        val policy = launchToPolicy()
        // Not cancelable, so back or an outside tap cannot dismiss it.
        assertFalse(policy.isCancelable)

        policy.requireView().findViewById<Button>(R.id.agreeButton)!!.performClick()
        looper.idle()
        assertTrue(localData.isPolicyAccepted)
        assertFalse(policy.isAdded)
        runFor(2500)
        assertEquals(HomeActivity::class.java.name, nextStarted())

        // A second launch finds the policy accepted and goes straight on without the dialog.
        val second = launch()
        runFor(3500)
        assertNull(second.policy())
        assertEquals(HomeActivity::class.java.name, nextStarted())
    }

    @Test
    fun viewOpensThePolicyPageAndKeepsTheDialog() {
        val policy = launchToPolicy()

        policy.requireView().findViewById<Button>(R.id.viewButton)!!.performClick()

        // The intent is read directly because its extra is checked as well as its class.
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(LocalWebActivity::class.java.name, intent.component?.className)
        assertEquals(context.getString(R.string.privacy_policy_site), intent.getStringExtra("extra_web_url"))
        assertTrue(policy.dialog!!.isShowing)
    }

    @Test
    fun serverErrorWithStoredConfigurationGoesOn() {
        serve(404, "unknown package")
        localData.currentApp = App(Ads(false))
        localData.isPolicyAccepted = true

        launch()
        runFor(3500)

        // On this path the ringtone list is not stored.
        assertNull(localData.currentItems)
        assertEquals(HomeActivity::class.java.name, nextStarted())
    }

    @Test
    fun firstLaunchWithoutServerOffersRetry() {
        // No server is listening, so the request fails at connect. With no stored configuration,
        // the retry Snackbar shows.
        val activity = launch()
        runFor(3500)
        assertNull(nextStarted())
        assertEquals(context.getString(R.string.loading_error), activity.findViewById<TextView>(snackbarText)!!.text.toString())

        serve(200, configuration(false))
        activity.findViewById<Button>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        awaitUntil { localData.currentApp != null }

        assertFalse(localData.currentApp.ads.loading)
    }

    @Test
    fun requiredConsentSkipsTheAppsOwnPolicy() {
        // With consent required, the consent flow stands in for the app's own policy dialog, and
        // the app still marks the policy as accepted.
        UserMessagingPlatform.getConsentInformation(context).consentStatus = ConsentInformation.ConsentStatus.REQUIRED
        serve(200, configuration(false))

        val activity = launch()
        runFor(3500)

        assertNull(activity.policy())
        assertTrue(localData.isPolicyAccepted)
        assertEquals(HomeActivity::class.java.name, nextStarted())
    }

    @Test
    fun appOpenAdIsShownBeforeHome() {
        serve(200, configuration(true))
        localData.isPolicyAccepted = true

        launch()
        runFor(3500)
        // The ad was shown and dismissed; Home follows 300 ms after the dismissal.
        assertNull(nextStarted())
        runFor(300)
        assertEquals(HomeActivity::class.java.name, nextStarted())
    }
}
