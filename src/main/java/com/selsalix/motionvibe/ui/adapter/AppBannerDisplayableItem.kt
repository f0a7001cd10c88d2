/*
 * Binds one banner row of the home header's strip: its title, its text and a close button.
 */
package com.selsalix.motionvibe.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem

/** A banner of the home header's strip; its close button calls onClose. */
class AppBannerDisplayableItem(
    val title: String,
    val text: String,
    private val onClose: () -> Unit
) : DiffUtilDisplayableItem {
    override fun getViewType(): ViewType = ViewType.APP_BANNER

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.appBannerTitle).text = title
        view.findViewById<TextView>(R.id.appBannerText).text = text
        // The button only calls onClose, so the owner must drop the banner from its own list and
        // refresh.
        view.findViewById<ImageView>(R.id.appBannerClose).setOnClickListener { onClose() }
    }

    /**
     * Title alone is the identity, so DiffUtil treats two banners with the same title as one row.
     */
    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean =
        other is AppBannerDisplayableItem && other.title == title

    /**
     * Same title with new text counts as a changed row and is rebound in place.
     */
    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean =
        other is AppBannerDisplayableItem && other.title == title && other.text == text
}
