/*
 * A loading row that binds nothing: its layout alone shows the progress. Any two progress rows
 * count as the same item with the same content.
 */
package com.selsalix.motionvibe.ui.adapter

import android.view.View
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem

/** A loading row. */
class ProgressDisplayableItem : DiffUtilDisplayableItem {
    override fun getViewType(): ViewType = ViewType.PROGRESS

    override fun bind(view: View) {}

    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean = other is ProgressDisplayableItem

    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean = other is ProgressDisplayableItem
}
