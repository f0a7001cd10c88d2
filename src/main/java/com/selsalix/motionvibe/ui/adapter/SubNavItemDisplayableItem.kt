/*
 * Binds a department tile and builds the URL its tap opens. The tile's own link gets the network,
 * home club and member ids put in place of its placeholders. An empty link falls back to Links: by
 * tile position for the ymcaaustin flavor, and by departmentID for every other flavor.
 */
package com.selsalix.motionvibe.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsalix.motionvibe.BuildConfig
import com.selsalix.motionvibe.Flavor
import com.selsalix.motionvibe.Links
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.model.DepartmentImage
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem

/**
 * A department tile of the home header. A tap opens the tile's link with its placeholders filled;
 * a tile without a link takes one from Links.
 */
class SubNavItemDisplayableItem(
    private val data: DepartmentImage,
    private val favoriteOrganizationID: Int,
    private val index: Int,
    private val isFullWidth: Boolean,
    private val appUserId: Int,
    private val onLinkClicked: (name: String, link: String, backgroundColor: Int?) -> Unit
) : DiffUtilDisplayableItem {
    override fun getViewType(): ViewType = ViewType.SUB_NAV_ITEM

    override fun bind(view: View) {
        view.findViewById<ImageView>(R.id.subNavImage).apply {
            setImageResource(data.image)
            // Full-width tiles crop the image to fill the tile. Narrower tiles fit the whole image
            // inside it.
            scaleType = if (isFullWidth) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        }
        view.findViewById<TextView>(R.id.subNavTitle).text = data.title
        // The URL is built at tap time from this row's values. backgroundColor is always null from
        // here.
        view.setOnClickListener { onLinkClicked(data.title, link(), null) }
    }

    /**
     * Example: "club/[favoriteOrganizationID]?u=[AppUserID]" with a home club of 12 and member 5
     * becomes "club/12?u=5". The other spelling of each placeholder is filled the same way.
     */
    private fun link(): String {
        // Images spell each placeholder in two ways, and both are filled.
        val link = data.link
            .replace("[NetworkID]", BuildConfig.NETWORK_ID.toString())
            .replace("[NETWORK_ID]", BuildConfig.NETWORK_ID.toString())
            .replace("[FavoriteOrganizationID]", favoriteOrganizationID.toString())
            .replace("[favoriteOrganizationID]", favoriteOrganizationID.toString())
            .replace("[AppUserID]", appUserId.toString())
            .replace("[appUserId]", appUserId.toString())
        // The check runs after the substitution, which leaves an empty link empty, so only tiles
        // without a link reach Links.
        return link.ifEmpty {
            if (Flavor.flavor == Flavor.ymcaaustin) {
                Links.departmentYMCAAustin(index, favoriteOrganizationID, appUserId)
            } else {
                Links.department(data.departmentID, favoriteOrganizationID, appUserId)
            }
        }
    }

    /**
     * Title plus position is the identity, so two tiles with the same title at different positions
     * stay separate rows.
     */
    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean =
        other is SubNavItemDisplayableItem && other.data.title == data.title && other.index == index

    /**
     * Content covers the tile data, the width mode and the home club, which all change what the
     * row shows or opens.
     */
    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean =
        other is SubNavItemDisplayableItem && other.data == data && other.isFullWidth == isFullWidth &&
                other.favoriteOrganizationID == favoriteOrganizationID
}
