package com.selsalix.motionvibe.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object LocationUtils {
    /** Opens a map app at the club, labelled with its address. */
    fun showDirections(activity: Activity, latitude: Double, longitude: Double, address1: String?, city: String?, zipcode: String?) {
        // Null parts are dropped, so a city alone gives no stray commas. Encoding keeps spaces and
        // commas from breaking the geo URI.
        val address = Uri.encode(listOfNotNull(address1, city, zipcode).joinToString(", "))
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$address")))
    }
}
