package com.selsalix.motionvibe.api.model

/**
 * The hours of one area on one day; dayOfWeek runs as Calendar.DAY_OF_WEEK does (1 is Sunday), and
 * the times are "HH:mm".
 */
data class ClubHours(
    val name: String?,
    val dayOfWeek: Int,
    val openTime: String?,
    val closeTime: String?
)
