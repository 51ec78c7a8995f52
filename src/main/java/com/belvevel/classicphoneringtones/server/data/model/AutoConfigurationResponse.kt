/*
 * Mirrors the server's nested JSON, for example {"data": {"app": {"ads": {"loading": true}}}},
 * which Gson maps field by field onto these classes.
 */
package com.belvevel.classicphoneringtones.server.data.model

/** The configuration server's answer, as read from its JSON. */
data class AutoConfigurationResponse(val data: AutoConfigurationData)

data class AutoConfigurationData(val app: App)

data class App(val ads: Ads)

/** [loading]: whether an app-open ad is shown on the loading screen. */
data class Ads(val loading: Boolean)
