/*
 * RemoteData calls one of these two for each request, on the main thread.
 */
package com.belvevel.classicphoneringtones.server.remote

import com.belvevel.classicphoneringtones.server.data.model.AutoConfigurationResponse

interface AutoConfigurationResult {
    fun onSuccess(autoConfiguration: AutoConfigurationResponse)
    fun onError()
}
