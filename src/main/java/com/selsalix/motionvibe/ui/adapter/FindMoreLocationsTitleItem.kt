/*
 * Binds a section title row for the location list, showing the details text only when showDetails
 * is true. Both diff checks return false, so this row never matches another and is replaced rather
 * than updated on each diff.
 */
package com.selsalix.motionvibe.ui.adapter

import android.view.View
import android.widget.TextView
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem

class FindMoreLocationsTitleItem(
    val title: String,
    private val showDetails: Boolean
) : DiffUtilDisplayableItem {
    override fun getViewType(): ViewType = ViewType.FIND_MORE_LOCATIONS_TITLE

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.findLocationsTitle).text = title
        val findDetailsView = view.findViewById<TextView>(R.id.findLocationsDetails)
        findDetailsView.visibility = if (!showDetails) View.GONE else View.VISIBLE
    }

    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean {
        return false
    }

    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean {
        return false
    }


}
