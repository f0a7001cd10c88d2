/*
 * A promotion card's image, title, text and the link a tap opens.
 */
package com.selsalix.motionvibe.api.model

data class Promotion(
    val image: String,
    val title: String,
    val about: String,
    val link: String
)
