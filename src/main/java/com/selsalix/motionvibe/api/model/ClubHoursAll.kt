package com.selsalix.motionvibe.api.model

/**
 * The week of one area of a club (for example "Pool"), one entry for each day it opens.
 */
data class ClubHoursAll(
    val name: String?,
    val hours: List<ClubHours>
)
