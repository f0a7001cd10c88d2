package com.selsalix.motionvibe.api.model

/**
 * A club of the find-more-locations list. The portal sends the coordinates as text, and hours as
 * today's opening hours already written out.
 */
data class ClubDetailed(
    val organizationID: Int,
    val organizationName: String?,
    val address1: String?,
    val city: String?,
    val state: String?,
    val zipcode: String?,
    val phone: String?,
    val latitude: String?,
    val longitude: String?,
    val hours: String?
)
