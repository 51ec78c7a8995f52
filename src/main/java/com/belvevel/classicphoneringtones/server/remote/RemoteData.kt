/*
 * Builds the query on the caller's thread, then a new thread does the blocking HTTP read and the
 * Gson parse, and the result is posted back to the main looper. serverUrl has to be set before the
 * first call, or reading the lateinit property throws.
 */
package com.belvevel.classicphoneringtones.server.remote

import android.os.Handler
import android.os.Looper
import com.belvevel.classicphoneringtones.server.data.model.AutoConfigurationResponse
import com.google.gson.Gson
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

object RemoteData {

    /** The configuration server's address, which the application sets from its string resource. */
    lateinit var serverUrl: String

    /**
     * Asks the configuration server off the main thread and answers on it: no answer, an error
     * status or an unreadable body gives onError.
     */
    fun getAutoConfiguration(params: Map<String, String>, result: AutoConfigurationResult) {
        // Only the values are URL-encoded and the keys go in as they are: {"a": "x y"} becomes
        // a=x+y.
        val query = params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        val url = URL(serverUrl + "autoconfiguration?" + query)
        thread {
            val response = try {
                url.openConnection().run {
                    connectTimeout = TIMEOUT
                    // The connect and each read give up after 10 s, which ends in onError.
                    readTimeout = TIMEOUT
                    getInputStream().reader().use { Gson().fromJson(it, AutoConfigurationResponse::class.java) }
                }
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post {
                if (response != null) result.onSuccess(response) else result.onError()
            }
        }
    }

    private const val TIMEOUT = 10000
}
