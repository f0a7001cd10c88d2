/*
 * Binds one line of today's hours for an area of the home club, in the colour the owner chooses.
 */
package com.selsalix.motionvibe.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.model.ClubHours
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem

/** Today's hours of one area of the home club, in the home header's card. */
class ClubHoursDisplayableItem(
    private val hours: ClubHours,
    @ColorRes private val textColorRes: Int
) : DiffUtilDisplayableItem {
    override fun getViewType(): ViewType = ViewType.CLUB_HOURS

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.clubHoursText).apply {
            // For example, name "Pool", open "06:00" and close "21:00" show as "Pool  06:00 -
            // 21:00". A null field prints as "null".
            text = "${hours.name}  ${hours.openTime} - ${hours.closeTime}"
            // The colour resource is resolved against the row's context on every bind.
            setTextColor(context.getColor(textColorRes))
        }
    }

    /**
     * Rows are matched by area name, so an area whose times change keeps its row.
     */
    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean =
        other is ClubHoursDisplayableItem && other.hours.name == hours.name

    /**
     * ClubHours is a data class, so this compares every field, and a new colour also counts as
     * changed content.
     */
    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean =
        other is ClubHoursDisplayableItem && other.hours == hours && other.textColorRes == textColorRes
}
