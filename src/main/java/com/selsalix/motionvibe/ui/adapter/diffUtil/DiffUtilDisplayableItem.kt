package com.selsalix.motionvibe.ui.adapter.diffUtil

import android.view.View
import com.selsalix.motionvibe.ui.adapter.ViewType

/** A row of a DelegateAdapter: its layout, how it binds, and how DiffUtil matches it. */
interface DiffUtilDisplayableItem {
    fun getViewType(): ViewType

    fun bind(view: View)

    /** Rebinds part of the row for the payloads of notifyItemChanged; nothing by default. */
    fun bindPartially(view: View, payload: List<Any>) {}

    /**
     * The same row, possibly with new data. DiffUtil asks isSameContent only when this is true.
     */
    fun isSameItem(other: DiffUtilDisplayableItem): Boolean

    fun isSameContent(other: DiffUtilDisplayableItem): Boolean
}
