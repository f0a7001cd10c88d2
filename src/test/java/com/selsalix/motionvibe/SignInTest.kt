/*
 * Drives MainActivity under Robolectric against the local portal that launch() starts, covering a
 * successful sign-in, a refused one and a session-bound call. Each test signs in through the
 * screen's fields, then polls with waitFor because portal replies arrive on other threads.
 */
package com.selsalix.motionvibe

import android.widget.TextView
import com.selsalix.motionvibe.api.ApiModule
import com.selsalix.motionvibe.api.model.User
import com.selsalix.motionvibe.utils.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun signInStoresTheMemberAndOpensTheHome() {
        val activity = launch().signInToHome("jane", "fit123")
        assertTrue(texts(activity).contains("Jane"))
        // The stored User and UserPreferences are the state the second activity below reads to
        // skip the sign-in screen.
        assertEquals(7001, User.get(activity)?.appUserId)
        assertEquals("jane", UserPreferences(activity).loginUsername)
        assertEquals("fit123", UserPreferences(activity).password)

        // A stored member skips the sign-in screen.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // No signIn is called here, so reaching Featured shows the member was restored from
        // storage.
        waitFor { texts(again).contains("Featured") }
    }

    @Test
    fun wrongPasswordShowsTheRefusalAndStoresNothing() {
        val activity = launch()
        activity.signIn("jane", "wrong")
        waitFor { activity.findViewById<TextView>(R.id.signInError).text.isNotEmpty() }
        assertEquals("Wrong username or password.", activity.findViewById<TextView>(R.id.signInError).text.toString())
        // The sign-in button stays visible, so the screen has not moved on to the home.
        assertTrue(activity.findViewById<TextView>(R.id.signInButton).isShown)
        assertNull(User.get(activity))
        assertNull(UserPreferences(activity).password)
    }

    @Test
    fun updateFavoriteClubWithAnUnknownSessionFails() {
        val activity = launch()
        val appService = ApiModule.provideAppService(ApiModule.provideRetrofit())
        var error: Throwable? = null
        // The session "unknown" makes the portal refuse the call, so the test needs no signed-in
        // state.
        User(7001, "Jane", "", "Adult", 101, "unknown", 0, 0)
            .updateFavoriteClub(appService, 102, activity, "unknown")
            .subscribe({}, { error = it })
        // The error callback sets error asynchronously; waitFor keeps idling the main looper until
        // it is set or 500 tries pass.
        waitFor { error != null }
        assertEquals(401, (error as HttpException).code())
    }
}
