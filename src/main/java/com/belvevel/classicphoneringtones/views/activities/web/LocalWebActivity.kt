/*
 * Shows one web page in a full-screen WebView. The address comes from the "extra_web_url" intent
 * extra, or else from the privacy policy string resource, and the back key steps through page
 * history before closing the screen.
 */
package com.belvevel.classicphoneringtones.views.activities.web

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.belvevel.classicphoneringtones.R
import com.belvevel.classicphoneringtones.application.EFilmtekaApplication
import com.belvevel.classicphoneringtones.databinding.WebActivityBinding

class LocalWebActivity : AppCompatActivity() {

    private var _binding: WebActivityBinding?  = null
    /**
     * Valid only between onCreate and onDestroy; reading it after onDestroy clears the backing
     * field throws.
     */
    private val binding: WebActivityBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = WebActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EFilmtekaApplication.lifecycleListener.attachActivity(this)

        // Falls back to the privacy policy page when no URL is passed
        var url = intent.getStringExtra("extra_web_url")
        if(url.isNullOrEmpty()) {
            url = getString(R.string.privacy_policy_site)
        }

        binding.localWebView.loadUrl(url)
        // A plain WebViewClient keeps link navigation inside this WebView, so visited pages build
        // up the history that onBackPressed walks back through.
        binding.localWebView.webViewClient = WebViewClient()

        val webSettings = binding.localWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        binding.localWebView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        binding.localWebView.setBackgroundColor(Color.WHITE)

    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onBackPressed() {
        if (binding.localWebView.canGoBack()) {
            binding.localWebView.goBack()
        } else {
            finish()
        }
    }
}
