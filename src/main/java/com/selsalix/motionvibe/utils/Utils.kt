package com.selsalix.motionvibe.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object Utils {
    /** Opens the dialer with the number filled in; the member places the call. */
    fun callNumber(number: String, context: Context) {
        // ACTION_DIAL needs no call permission, unlike ACTION_CALL.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}
