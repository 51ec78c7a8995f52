/*
 * Checks the web screen: which page it loads for the address it is started with, which WebView
 * settings it turns on, and how back moves through the page history before it closes the screen.
 */
package com.belvevel.classicphoneringtones

import android.content.Intent
import android.webkit.WebView
import com.belvevel.classicphoneringtones.views.activities.web.LocalWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocalWebActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun open(url: String?): LocalWebActivity {
        val intent = Intent(context, LocalWebActivity::class.java).putExtra("extra_web_url", url)
        return Robolectric.buildActivity(LocalWebActivity::class.java, intent).setup().get()
    }

    /**
     * An extension getter, so each test reaches the screen's WebView by its layout id.
     */
    private val LocalWebActivity.webView get() = findViewById<WebView>(R.id.localWebView)!!

    @Test
    fun loadsTheGivenPageOrThePolicy() {
        val webView = open("https://example.org/").webView
        assertEquals("https://example.org/", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)

        val policy = context.getString(R.string.privacy_policy_site)
        // A null or empty address falls back to the privacy policy page.
        assertEquals(policy, shadowOf(open(null).webView).lastLoadedUrl)
        assertEquals(policy, shadowOf(open("").webView).lastLoadedUrl)
    }

    @Test
    fun backStepsThroughThePagesThenCloses() {
        val activity = open("https://example.org/")
        // The history of the given page and a link followed inside the screen.
        shadowOf(activity.webView).pushEntryToHistory("https://example.org/")
        shadowOf(activity.webView).pushEntryToHistory("https://example.org/next")

        // With two entries in the history, back goes one page back and the screen stays open.
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        // Back again, now with no earlier page, finishes the screen.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
