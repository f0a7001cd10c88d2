/*
 * A banner's heading and body text, either of which may be absent.
 */
package com.selsalix.motionvibe.api.model

data class AppBanner(
    val bannerSubject: String?,
    val bannerText: String?
)
