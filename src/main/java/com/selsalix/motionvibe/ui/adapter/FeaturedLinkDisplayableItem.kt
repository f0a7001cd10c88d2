/*
 * Binds a featured link row of the home list. The row shows the title, and a tap on the whole row
 * passes the link and the title to the owner's callback.
 */
package com.selsalix.motionvibe.ui.adapter

import android.view.View
import android.widget.TextView
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem

/** A featured link of the home screen; a tap hands the link and its title on. */
class FeaturedLinkDisplayableItem(
    private val title: String,
    private val link: String,
    private val onLinkClicked: (link: String, title: String, tabIndex: Int?) -> Unit
) : DiffUtilDisplayableItem {
    override fun getViewType(): ViewType = ViewType.FEATURED_LINK

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.featuredLinkTitle).text = title
        // Always passes null as tabIndex.
        view.setOnClickListener { onLinkClicked(link, title, null) }
    }

    /**
     * The title is the identity.
     */
    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean =
        other is FeaturedLinkDisplayableItem && other.title == title

    /**
     * Only the link is compared, because a row with another title is already a different item.
     */
    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean =
        other is FeaturedLinkDisplayableItem && other.link == link
}
