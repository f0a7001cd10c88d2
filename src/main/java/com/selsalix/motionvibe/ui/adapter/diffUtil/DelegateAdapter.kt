/*
 * Drives a RecyclerView from rows that bind themselves and decide, through isSameItem and
 * isSameContent, how DiffUtil matches them. updateItems swaps in the new list and dispatches only
 * the computed inserts, removals, moves and changes. A notifyItemChanged with a payload reaches
 * the row's bindPartially instead of a full bind.
 */
package com.selsalix.motionvibe.ui.adapter.diffUtil

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.motionvibe.ui.adapter.ViewType

/**
 * Shows a list of DiffUtilDisplayableItem, each in its ViewType's layout. The adapter keeps the
 * list it is given, so an owner that removes from that list can notify the removal itself.
 */
class DelegateAdapter : RecyclerView.Adapter<DelegateAdapter.ViewHolder>() {
    private var items: List<DiffUtilDisplayableItem> = emptyList()

    fun updateItems(newItems: List<DiffUtilDisplayableItem>) {
        // A copy of the current list, taken before the swap, so the synchronous diff below
        // compares fixed old contents against newItems.
        val oldItems = items.toList()
        items = newItems
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size

            override fun getNewListSize() = newItems.size

            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                oldItems[oldPosition].isSameItem(newItems[newPosition])

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                oldItems[oldPosition].isSameContent(newItems[newPosition])
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    /**
     * The ordinal is the view type; onCreateViewHolder maps it back through values().
     */
    override fun getItemViewType(position: Int) = items[position].getViewType().ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(ViewType.values()[viewType].layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].bind(holder.itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload means a full rebind. This is also what diff changes send, because this
        // callback supplies no change payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            items[position].bindPartially(holder.itemView, payloads)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
