/*
 * Shows a company row with a title, a subtitle and a circular logo, and reports taps on it through
 * the events relay. The layout is inflated and bound in init, and the text and logo properties
 * write straight into the bound child views. render does nothing because the state type is Unit.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.CompanyViewBinding
import com.talsatro.perfectgym.util.TextViewDelegate
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class CompanyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle), PGView<Unit, Unit> {

    override val events: Relay<Unit> = PublishRelay.create()

    var title: String? by TextViewDelegate { binding.companyViewTitle }

    var subtitle: String? by TextViewDelegate { binding.companyViewSubtitle }

    /**
     * The initial null is stored without running the setter, so binding is never touched before
     * init assigns it.
     */
    var logoUrl: String? = null
        set(value) {
            field = value
            with(binding) {
                companyViewLogo.loadImage(value, circle = true, size = 36.toPx(context))
                // A null URL hides the logo view, and any non-null URL shows it.
                companyViewLogo.setVisible(value != null)
            }
        }

    private val binding: CompanyViewBinding

    init {
        inflate(R.layout.company_view, true)
        binding = CompanyViewBinding.bind(this)
        binding.companyViewLayout.throttledClicks()
                .subscribeForever(events)
    }

    override fun render(state: Unit) {}
}
