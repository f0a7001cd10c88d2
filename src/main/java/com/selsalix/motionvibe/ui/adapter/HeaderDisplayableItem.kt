/*
 * Binds a section header row. It sets a bold title, then decides per flavor whether the divider
 * below the title shows, then applies per-flavor text color, padding and background. Only two
 * flavors can show the divider, and every other flavor hides it. As with the other rows, both diff
 * checks return false.
 */
package com.selsalix.motionvibe.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.selsalix.motionvibe.Flavor
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem
import com.selsalix.motionvibe.utils.px

class HeaderDisplayableItem(
    private val title: String
) : DiffUtilDisplayableItem {
    override fun getViewType(): ViewType = ViewType.HEADER

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.headerTitle).text = title
        // Keeps the current typeface family and only adds bold, so the layout's font is preserved.
        view.findViewById<TextView>(R.id.headerTitle).setTypeface(view.findViewById<TextView>(R.id.headerTitle).typeface, Typeface.BOLD)
        val showDivider = when (Flavor.flavor) {
            Flavor.onelifegoogle -> {
                // Only the title is lowercased, so the divider is hidden only when the resource
                // string is itself lowercase and matches the lowercased title.
                title.lowercase() != view.context.getString(R.string.homeHeaderDividerDecorationLocation)
            }
            Flavor.shgoogle -> {
                // This comparison is case-sensitive, unlike the onelife branch.
                title != view.context.getString(R.string.home_featured)
            }
            else -> {
                false
            }
        }
        view.findViewById<View>(R.id.headerDivider)
            .visibility = if (showDivider) View.VISIBLE else View.GONE
        when (Flavor.flavor) {
            Flavor.americanfamilyfitness -> {
                view.findViewById<TextView>(R.id.headerTitle).setTextColor(view.context.getColor(R.color.white))
            }
            Flavor.ymcafoothills,Flavor.ymcaaustin,Flavor.ymcainlandnw -> {
                // Top and bottom padding come from 32 and 16 passed through px and truncated to
                // Int; side padding is set to 0, replacing any padding from the layout.
                view.setPadding(0,32.px.toInt(),0,16.px.toInt())
                view.setBackgroundColor(view.resources.getColor(R.color.ymcaAustinBlue))
            }
            Flavor.ymcaboston -> {
                view.setPadding(0,32.px.toInt(),0,16.px.toInt())
                view.setBackgroundColor(view.resources.getColor(R.color.ymcaAustinBlue))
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
