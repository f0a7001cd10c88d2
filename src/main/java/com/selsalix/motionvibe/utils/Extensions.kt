package com.selsalix.motionvibe.utils

import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.selsalix.motionvibe.R
import com.squareup.picasso.Picasso

/** This many dp, in pixels of the device's screen. */
val Int.px: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * Does nothing when the layout params carry no margins. Assigning them back makes the view lay out
 * again.
 */
fun View.setupMargin(left: Int, top: Int, right: Int, bottom: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.setMargins(left, top, right, bottom)
        layoutParams = it
    }
}

/** Turns JavaScript on and keeps the pages that a link opens inside this view. */
fun WebView.setup() {
    settings.javaScriptEnabled = true
    webViewClient = WebViewClient()
}

fun ImageView.loadUrl(url: String) {
    // The placeholder shows until the image arrives. A new load into the same view replaces any
    // earlier one.
    Picasso.get().load(url).placeholder(R.drawable.image_placeholder).into(this)
}

fun Throwable.logError(message: String) {
    Log.e("MotionVibe", message, this)
}
