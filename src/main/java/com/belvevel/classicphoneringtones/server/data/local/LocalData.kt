/*
 * Holds a launch counter, a navigation counter, the policy flag, the server configuration and the
 * ringtone list, with the last two stored as JSON through Gson. Every write uses apply, which
 * updates the in-memory preferences at once and saves to disk later, so a read right after a write
 * sees the new value. getInstance hands out one instance per application object.
 */
package com.belvevel.classicphoneringtones.server.data.local

import android.content.Context
import com.belvevel.classicphoneringtones.server.data.model.App
import com.belvevel.classicphoneringtones.server.data.model.items.RingtoneItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The app's stored state, kept in its SharedPreferences so that it lasts across launches. */
class LocalData private constructor(private val context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val gson = Gson()

    fun incrementOpens() {
        // Read, add one, write back: on the first launch a missing value is read as 0 and stored
        // as 1.
        preferences.edit().putInt(OPENS, preferences.getInt(OPENS, 0) + 1).apply()
    }

    var navigations: Int
        get() = preferences.getInt(NAVIGATIONS, 0)
        set(value) = preferences.edit().putInt(NAVIGATIONS, value).apply()

    /**
     * Null until a configuration has been stored. Its type is the platform type of Gson's result,
     * as callers test it for null and also read it directly once it is known to be stored.
     */
    var currentApp
        get() = gson.fromJson(preferences.getString(CURRENT_APP, null), App::class.java)
        set(value) = preferences.edit().putString(CURRENT_APP, gson.toJson(value)).apply()

    /**
     * A missing key gives Gson a null string and so a null list. The TypeToken keeps the element
     * type, so the items come back as RingtoneItem and not as maps.
     */
    var currentItems: ArrayList<RingtoneItem>?
        get() = gson.fromJson(preferences.getString(CURRENT_ITEMS, null), object : TypeToken<ArrayList<RingtoneItem>>() {}.type)
        set(value) = preferences.edit().putString(CURRENT_ITEMS, gson.toJson(value)).apply()

    var isPolicyAccepted: Boolean
        get() = preferences.getBoolean(POLICY_ACCEPTED, false)
        set(value) = preferences.edit().putBoolean(POLICY_ACCEPTED, value).apply()

    companion object {
        private const val PREFERENCES = "local_data"
        private const val OPENS = "opens"
        private const val NAVIGATIONS = "navigations"
        private const val CURRENT_APP = "current_app"
        private const val CURRENT_ITEMS = "current_items"
        private const val POLICY_ACCEPTED = "policy_accepted"

        private var instance: LocalData? = null

        /** One instance for the application that asks. */
        fun getInstance(context: Context): LocalData {
            val application = context.applicationContext
            // An instance made for another application object is replaced, not reused.
            return instance?.takeIf { it.context == application }
                ?: LocalData(application).also { instance = it }
        }
    }
}
