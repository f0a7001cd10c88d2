/*
 * Keeps one Organization as a JSON string in a private SharedPreferences file. Each read parses
 * the stored string again with a new Gson. Setting null stores no value for the key, so the getter
 * then returns null.
 */
package com.selsalix.motionvibe.utils

import android.content.Context
import com.google.gson.Gson
import com.selsalix.motionvibe.api.model.Organization
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The member's home club, kept in SharedPreferences. */
@Singleton
class ObservedPreferences @Inject constructor(@ApplicationContext context: Context) {
    private val preferences = context.getSharedPreferences("observedPreferences", Context.MODE_PRIVATE)

    var homeClub: Organization?
        get() = preferences.getString(HOME_CLUB, null)?.let { Gson().fromJson(it, Organization::class.java) }
        set(value) = preferences.edit().putString(HOME_CLUB, value?.let { Gson().toJson(it) }).apply()

    private companion object {
        const val HOME_CLUB = "homeClub"
    }
}
