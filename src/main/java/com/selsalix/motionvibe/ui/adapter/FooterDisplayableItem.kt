/*
 * Binds the list footer, which holds no data and only restyles by flavor. For two flavor groups
 * bind moves footerIcon to the centre of its RelativeLayout parent, and the YMCA group also paints
 * the footer background. Both diff checks return false, so a footer is never matched to an earlier
 * one.
 */
package com.selsalix.motionvibe.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.selsalix.motionvibe.Flavor
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem

class FooterDisplayableItem : DiffUtilDisplayableItem {
    override fun getViewType(): ViewType = ViewType.FOOTER

    @SuppressLint("ResourceAsColor")
    override fun bind(view: View) {
        when (Flavor.flavor) {
            Flavor.crossroadfitness -> {
                val layoutParams =
                    view.findViewById<ImageView>(R.id.footerIcon).layoutParams as RelativeLayout.LayoutParams
                // The end and bottom anchors are removed first so they do not compete with
                // CENTER_IN_PARENT; the edited params are then set back on the icon so the new
                // rules take effect.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

                view.findViewById<ImageView>(R.id.footerIcon).layoutParams = layoutParams
            }
            Flavor.ymcaaustin, Flavor.ymcainlandnw -> {
                // Only this group changes the background; the centring steps that follow repeat
                // those of the crossroadfitness branch.
                view.setBackgroundColor(view.resources.getColor(R.color.ymcaAustinBlue))
                val layoutParams =
                    view.findViewById<ImageView>(R.id.footerIcon).layoutParams as RelativeLayout.LayoutParams
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

                view.findViewById<ImageView>(R.id.footerIcon).layoutParams = layoutParams
            }
            else -> {}
        }


    }

    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean {
        return false
    }

    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean {
        return false
    }


}
