/*
 * Builds the query parameters of the configuration request from the installed package's name and
 * version.
 */
package com.belvevel.classicphoneringtones.utils

import android.content.Context

object AutoConfigurationUtils {
    /** What the configuration server needs to pick this app's configuration. */
    fun getAutoConfigurationParams(context: Context): Map<String, String> = mapOf(
        "package" to context.packageName,
        "version" to context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    )
}
