package com.selsalix.motionvibe

import android.app.Application
import com.selsalix.motionvibe.api.LoginService
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * Hilt builds the app's object graph from here; every injected screen depends on it.
 */
@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    /** Signs the member in; the club sheet uses it to sign in again when the session is stale. */
    @Inject
    lateinit var loginService: LoginService
}
