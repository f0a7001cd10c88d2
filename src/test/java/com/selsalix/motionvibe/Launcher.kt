package com.selsalix.motionvibe

import android.widget.TextView
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app: MainActivity under Robolectric against the portal stand-in, and prints what the
 * screen shows. Given a username and a password, it signs in as a person would and prints the home.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun start() {
        val activity = launch()
        // main joins its arguments with spaces and this splits them back. Empty pieces are
        // dropped, so no arguments gives an empty list.
        val credentials = System.getProperty(CREDENTIALS).orEmpty().split(" ").filter { it.isNotEmpty() }
        // Any count but exactly two skips sign-in, and the sign-in screen is printed.
        if (credentials.size == 2) {
            activity.signIn(credentials[0], credentials[1])
            // Stops at the home or at a refusal. If neither appears, waitFor fails the run after
            // its timeout.
            waitFor {
                texts(activity).contains("Featured") || activity.findViewById<TextView?>(R.id.signInError)?.text?.isNotEmpty() == true
            }
        }
        texts(activity).forEach { println(it) }
        shownDialog()?.let { dialog -> texts(dialog.window!!.decorView).forEach { println("[dialog] $it") } }
    }

    companion object {
        private const val CREDENTIALS = "launcher.credentials"

        @JvmStatic
        fun main(args: Array<String>) {
            // JUnitCore runs the class without arguments, so they reach the test through this
            // property.
            System.setProperty(CREDENTIALS, args.joinToString(" "))
            val result = JUnitCore.runClasses(Launcher::class.java)
            result.failures.forEach { println(it.trace) }
            // The exit status is 1 if any failure was printed above.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
