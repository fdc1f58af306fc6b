package com.talsatro.perfectgym.util

import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import io.reactivex.Observable

/**
 * Puts a tab for each named entry (a null name has no tab) and shows, of content's children, only
 * the one at the index of the selected tab's entry. Emits that index on each selection, the first
 * one included.
 */
fun TabLayout.setupSelectionsWith(content: ViewGroup, selectionNames: List<Int?>): Observable<Int> =
    Observable.create { emitter ->
        clearOnTabSelectedListeners()
        removeAllTabs()
        val indexes = selectionNames.indices.filter { selectionNames[it] != null }
        fun show(position: Int) {
            val index = indexes[position]
            for (child in 0 until content.childCount) content.getChildAt(child).setVisible(child == index)
            emitter.onNext(index)
        }
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        indexes.forEach { addTab(newTab().setText(com.talsatro.perfectgym.DI.translate(selectionNames[it]!!))) }
    }
