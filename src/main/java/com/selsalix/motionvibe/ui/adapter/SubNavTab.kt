package com.selsalix.motionvibe.ui.adapter

/** The two tabs under the home header: the department tiles and the vibe page. */
enum class SubNavTab {
    CLUB_MENU,
    VIBE
}
