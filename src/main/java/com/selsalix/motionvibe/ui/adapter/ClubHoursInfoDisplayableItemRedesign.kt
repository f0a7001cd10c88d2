package com.selsalix.motionvibe.ui.adapter

import android.view.View
import android.widget.TextView
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.model.ClubHoursAll
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * One area of a club on the selected day (Calendar.DAY_OF_WEEK) in the club info sheet: its hours,
 * or closed. When the selected day is today and the area is open now, onOpenNow is called.
 */
class ClubHoursInfoDisplayableItemRedesign(
    private val hoursAll: ClubHoursAll,
    private val selectedDay: Int,
    private val onOpenNow: () -> Unit
) : DiffUtilDisplayableItem {
    override fun getViewType(): ViewType = ViewType.CLUB_HOURS_INFO

    override fun bind(view: View) {
        // No entry for the selected day means the area is closed that day.
        val hours = hoursAll.hours.firstOrNull { it.dayOfWeek == selectedDay }
        view.findViewById<TextView>(R.id.clubHoursInfoName).text = hoursAll.name
        view.findViewById<TextView>(R.id.clubHoursInfoHours).text =
            if (hours == null) view.context.getString(R.string.club_hours_closed) else "${hours.openTime} - ${hours.closeTime}"
        val now = Calendar.getInstance()
        // Only today can be open now, so other days skip the check.
        if (hours != null && selectedDay == now.get(Calendar.DAY_OF_WEEK)) {
            // "HH:mm" texts compare in the order of the times they name.
            val time = SimpleDateFormat("HH:mm", Locale.US).format(now.time)
            // The open time counts and the close time does not: 06:00 to 22:00 includes 06:00 but
            // not 22:00. A missing time ends bind here, after the texts are set.
            if (time >= (hours.openTime ?: return) && time < (hours.closeTime ?: return)) {
                // This runs on every bind, so it can fire more than once for the same row.
                onOpenNow()
            }
        }
    }

    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean =
        other is ClubHoursInfoDisplayableItemRedesign && other.hoursAll.name == hoursAll.name

    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean =
        other is ClubHoursInfoDisplayableItemRedesign && other.hoursAll == hoursAll && other.selectedDay == selectedDay
}
