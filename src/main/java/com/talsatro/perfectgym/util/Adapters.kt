package com.talsatro.perfectgym.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder that shows one item of type T.
 */
abstract class ViewHolderBinder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}

/**
 * An item with an id that stays the same for the same thing, for adapters with stable ids.
 */
interface WithStableId {
    val id: Long
}

/**
 * An adapter over items (read at each bind, so the list may change in place); constructor gives,
 * for a view type, the item layout and the holder built on it.
 */
fun <T> basicAdapterWithConstructors(
    items: List<T>,
    constructor: (viewType: Int) -> Pair<Int, (View) -> ViewHolderBinder<T>>
): RecyclerView.Adapter<ViewHolderBinder<T>> = object : RecyclerView.Adapter<ViewHolderBinder<T>>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBinder<T> {
        val (layoutId, holder) = constructor(viewType)
        return holder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolderBinder<T>, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long =
        (items[position] as? WithStableId)?.id ?: position.toLong()
}

@JvmName("listAdapterWithConstructors")
fun <T> List<T>.basicAdapterWithConstructors(
    constructor: (viewType: Int) -> Pair<Int, (View) -> ViewHolderBinder<T>>
): RecyclerView.Adapter<ViewHolderBinder<T>> = basicAdapterWithConstructors(this, constructor)
