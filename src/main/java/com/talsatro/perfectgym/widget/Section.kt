/*
 * A FrameLayout section showing a name, an optional description with its separator, and an
 * optional content container. It is driven by SectionState through render, and throttled clicks on
 * the binding's root are published as Unit events. Setting description shows or hides the
 * description and separator together. addView routes children tagged section.content into the
 * inner container and makes that container visible, while other children are added to the layout
 * itself.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.SectionBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.withStyledAttrArray
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

typealias SectionEvent = Unit

class Section @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = R.style.Section)
    : FrameLayout(context, attrs, defStyle, defStyleRes),
        PGView<SectionState, SectionEvent> {

    override val events: Relay<SectionEvent> = PublishRelay.create()

    private val binding: SectionBinding = run {
        inflate(R.layout.section, true)
        SectionBinding.bind(this)
    }

    init {
        withStyledAttrArray(attrs, R.styleable.Section, defStyle, defStyleRes) {}
        binding.root.throttledClicks().subscribeForever(events)
    }

    /**
     * A null state sets the name to an empty string and the description to null, which hides the
     * description and its separator.
     */
    override fun render(state: SectionState?) = state.let {
        name = it?.name ?: ""
        description = it?.description
    }

    var name: String
        get() = binding.nameView.text.toString()
        set(value) {
            binding.nameView.text = value
        }

    /**
     * The getter never returns null: after null is set it reads back the TextView's current text,
     * which is empty.
     */
    var description: String?
        get() = binding.descriptionView.text.toString()
        set(value) = with(binding) {
            descriptionView.text = value
            descriptionView.setVisible(value != null)
            descriptionSeparatorView.setVisible(value != null)
        }

    // Children tagged "section.content" go into the content container instead of this layout.
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        // The tag is compared with equals, so only a tag equal to the String section.content
        // matches. Each matching child also forces the container visible.
        if (child.tag == "section.content") {
            binding.sectionContent.addView(child, index, params)
            binding.sectionContent.visibility = View.VISIBLE
        } else {
            super.addView(child, index, params)
        }
    }

}
