package com.selsalix.motionvibe.api.model

import android.content.Context
import com.google.gson.Gson
import com.selsalix.motionvibe.api.AppService
import com.selsalix.motionvibe.api.LoginService
import com.selsalix.motionvibe.utils.UserPreferences
import io.reactivex.Single

/**
 * The signed-in member, as the portal sends it at sign-in; the app keeps the last one in
 * SharedPreferences.
 */
data class User(
    val appUserId: Int,
    val firstName: String?,
    val about: String?,
    val memberType: String?,
    val favoriteOrganizationID: Int,
    val sessionId: String?,
    val checkInCount: Int?,
    val totalCheckinCount: Int?
) {

    /**
     * Makes clubId the member's home club on the portal and stores the member with it.
     */
    fun updateFavoriteClub(appService: AppService, clubId: Int, context: Context, sessionId: String): Single<Organization> {
        // The id comes from the portal's answer rather than clubId, so the stored member follows
        // what the portal kept.
        return appService.updateFavoriteClub(sessionId, clubId).doOnSuccess {
            store(context, copy(favoriteOrganizationID = it.organizationID))
        }
    }

    companion object {
        private const val PREFERENCES = "user"
        /**
         * The file and the key share one name. Changing either loses the stored member.
         */
        private const val USER = "user"

        fun get(context: Context): User? {
            // With no member stored this gives null, which MainActivity takes as signed out.
            val json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(USER, null)
            return json?.let { Gson().fromJson(it, User::class.java) }
        }

        /**
         * Signs in on the portal; on success the member is stored, and so are the credentials, which
         * a later sign-in with a stale session uses again.
         */
        fun login(service: LoginService, context: Context, username: String, password: String): Single<User> {
            // Stored only on success, so a failed sign-in leaves the earlier member in place.
            return service.login(username, password).doOnSuccess {
                store(context, it)
                UserPreferences(context).apply {
                    loginUsername = username
                    this.password = password
                }
            }
        }

        private fun store(context: Context, user: User) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(USER, Gson().toJson(user)).apply()
        }
    }
}
