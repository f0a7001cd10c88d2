package com.selsalix.motionvibe.utils

import android.content.Context

/** The credentials of the last sign-in, kept for signing in again when the session goes stale. */
class UserPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("userPreferences", Context.MODE_PRIVATE)

    /**
     * Setting null removes the key. apply writes in the background, but reads see the new value at
     * once.
     */
    var loginUsername: String?
        get() = preferences.getString(LOGIN_USERNAME, null)
        set(value) = preferences.edit().putString(LOGIN_USERNAME, value).apply()

    var password: String?
        get() = preferences.getString(PASSWORD, null)
        set(value) = preferences.edit().putString(PASSWORD, value).apply()

    private companion object {
        const val LOGIN_USERNAME = "loginUsername"
        const val PASSWORD = "password"
    }
}
