/*
 * Pairs each row type with the layout it inflates. DelegateAdapter hands the ordinal to
 * RecyclerView as the view type and turns it back into an entry through values(), so each entry's
 * position in this list is what selects its layout.
 */
package com.selsalix.motionvibe.ui.adapter

import androidx.annotation.LayoutRes
import com.selsalix.motionvibe.R

/** The row types of DelegateAdapter, each with the layout it inflates. */
enum class ViewType(@LayoutRes val layout: Int) {
    HOME_HEADER(R.layout.item_home_header),
    HEADER(R.layout.item_header),
    FOOTER(R.layout.item_footer),
    PROMOTION(R.layout.item_promotion),
    FEATURED_LINK(R.layout.item_featured_link),
    SUB_NAV_ITEM(R.layout.item_sub_nav),
    APP_BANNER(R.layout.item_app_banner),
    CLUB_HOURS(R.layout.item_club_hours),
    CLUB_HOURS_INFO(R.layout.item_club_hours_info),
    PROGRESS(R.layout.item_progress),
    FIND_MORE_LOCATIONS_TITLE(R.layout.item_find_more_locations_title),
    FIND_MORE_LOCATIONS_HOMECLUB(R.layout.item_find_more_locations)
}
