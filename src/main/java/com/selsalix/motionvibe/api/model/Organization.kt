/*
 * A club as the portal sends it, with numeric coordinates and an optional check-in count.
 */
package com.selsalix.motionvibe.api.model

data class Organization(
    val organizationID: Int,
    val organizationName: String?,
    val address1: String?,
    val city: String?,
    val state: String?,
    val zipcode: String?,
    val latitude: Double,
    val longitude: Double,
    val phone: String?,
    val checkinCount: Int?
)
