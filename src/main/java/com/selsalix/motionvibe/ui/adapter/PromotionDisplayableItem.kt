/*
 * Holds a promotion's image URL, title, text and link plus a click callback, as a
 * DiffUtilDisplayableItem of view type PROMOTION. Identity and content checks both compare the
 * four strings. bind fills the title and text views, loads the image and sends clicks on the whole
 * view to onLinkClicked.
 */
package com.selsalix.motionvibe.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem
import com.selsalix.motionvibe.utils.loadUrl

class PromotionDisplayableItem(
    val promoImage: String,
    val promoTitle: String,
    val promoAbout: String,
    val promoLink: String,
    val onLinkClicked: () -> (Unit)
) : DiffUtilDisplayableItem {
    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean {
        if (other is PromotionDisplayableItem) {
            // The callback is not compared, so two items with equal strings but different
            // callbacks count as the same.
            if (other.promoImage == promoImage && other.promoTitle == promoTitle && other.promoAbout == promoAbout && other.promoLink == promoLink) return true
        }
        return false
    }

    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean {
        return isSameItem(other)
    }

    override fun getViewType(): ViewType {
        return ViewType.PROMOTION
    }

    override fun bind(view: View) {
        fullBindView(view)
    }

    private fun fullBindView(view: View) {
        view.findViewById<TextView>(R.id.promotionTitle)
            .text = promoTitle
        view.findViewById<TextView>(R.id.promotionAbout)
            .text = promoAbout

        val promotionImageView = view.findViewById<ImageView>(R.id.promotionImage)
        promotionImageView.loadUrl(promoImage)

        // The listener is set on every bind, replacing any earlier listener on a reused view.
        view.setOnClickListener {
            onLinkClicked()
        }
    }
}
