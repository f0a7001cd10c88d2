/*
 * Sorts the current local hour into one of three parts of the day and gives the current date and
 * time, both read from a new Calendar.
 */
package com.selsalix.motionvibe.utils

import java.util.Calendar
import java.util.Date

enum class TimeOfDay {
    Morning, Afternoon, Evening
}

/** Morning until noon, afternoon until 17:00, evening after. */
fun getTimeOfDay(): TimeOfDay {
    return when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
        in 0..11 -> TimeOfDay.Morning
        in 12..16 -> TimeOfDay.Afternoon
        else -> TimeOfDay.Evening
    }
}

fun getCurrentDateTime(): Date = Calendar.getInstance().time
