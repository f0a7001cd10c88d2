package com.selsalix.motionvibe.api.model

import androidx.annotation.DrawableRes

/**
 * One sub-nav tile: its title, its drawable and the page it opens. An empty link is filled in by
 * the tile from Links.
 */
data class DepartmentImage(
    val title: String,
    @DrawableRes val image: Int,
    val link: String,
    val departmentID: Int = 0
)
