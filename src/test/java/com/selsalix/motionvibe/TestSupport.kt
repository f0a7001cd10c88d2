package com.selsalix.motionvibe

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.net.Socket
import java.net.URI
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Starts the portal stand-in on API_URL's port unless something answers there; stops it at exit. */
object Portal {
    /**
     * java.net.URI gives -1 when API_URL names no port.
     */
    private val port = URI(BuildConfig.API_URL).port

    private fun answers() = runCatching { Socket("localhost", port).close() }.isSuccess

    @Synchronized
    fun start() {
        if (answers()) return
        // The paths are relative to the working directory.
        val process = ProcessBuilder("python3", "stubs/portal/portal.py", "--port", "$port")
            .redirectErrorStream(true).redirectOutput(File("target/portal.log")).start()
        // Without this hook the Python process would outlive the JVM and keep the port.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        repeat(100) {
            if (answers()) return
            Thread.sleep(100)
        }
        fail("the portal stand-in did not start")
    }
}

/**
 * Starts MainActivity with the portal stand-in running. Android starts the manifest's content
 * providers before the app; Robolectric does not, so this starts Picasso's.
 */
fun launch(): MainActivity {
    Portal.start()
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Runs the main thread until condition holds, while the portal answers on other threads. */
fun waitFor(condition: () -> Boolean) {
    repeat(500) {
        // Runs the tasks queued on Robolectric's main looper, which does not advance on its own.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // 500 rounds of 20 ms give at least 10 s, and the sleep lets network threads progress.
        Thread.sleep(20)
    }
    fail("timed out")
}

/** Types the credentials into the sign-in screen and taps sign in, as a person would. */
fun MainActivity.signIn(username: String, password: String) {
    findViewById<EditText>(R.id.signInUsername).setText(username)
    findViewById<EditText>(R.id.signInPassword).setText(password)
    findViewById<View>(R.id.signInButton).performClick()
}

/** Signs in and waits until the home has shown its rows. */
fun MainActivity.signInToHome(username: String, password: String): MainActivity {
    signIn(username, password)
    waitFor { texts(this).contains("Featured") }
    return this
}

/** The texts that the window shows, in order: shown views only, with the hints of empty fields. */
fun texts(view: View): List<String> {
    // A hidden view hides its whole subtree.
    if (!view.isShown) return emptyList()
    // An empty EditText yields its hint. Blank results are dropped below.
    val text = (view as? TextView)?.let { it.text?.toString()?.ifEmpty { (it as? EditText)?.hint?.toString() } }
    val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }
    // Depth-first order: a view's own text comes before its children's.
    return listOfNotNull(text?.takeIf { it.isNotBlank() }) + children.orEmpty()
}

fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

/** The dialog or bottom sheet in front, if one shows. */
fun shownDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** The row of a list that shows text. */
fun ViewGroup.rowWith(text: String): View =
    (0 until childCount).map { getChildAt(it) }.first { texts(it).contains(text) }
