/*
 * Shows a screen telling the user their company does not use the app, with ways to contact their
 * home club. Clicks on the OK button become an OkClicked event on the events relay, which its
 * subscribers receive. render draws a State onto the inflated layout: a universal state shows only
 * the OK button, otherwise the buttons layout is shown. Phone, email and map rows appear only when
 * the matching company info field is non-null.
 */
package com.talsatro.perfectgym.available

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.DialogCompanyUnavailableBinding
import com.talsatro.perfectgym.util.dialPhone
import com.talsatro.perfectgym.util.openMap
import com.talsatro.perfectgym.util.sendEmail
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class CompanyUnavailableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
        PGView<CompanyUnavailable.State, CompanyUnavailable.Event> {

    /**
     * A PublishRelay passes each event only to the subscribers present when it is emitted, so
     * earlier clicks are not replayed.
     */
    override val events: Relay<CompanyUnavailable.Event> = PublishRelay.create()

    /**
     * attachToRoot is true, so the layout becomes this FrameLayout's child. The OK click wiring is
     * set up once, when the view is built.
     */
    private val binding = DialogCompanyUnavailableBinding.inflate(LayoutInflater.from(context), this, true).apply {
        companyUnavailableOkButton
                .throttledClicks()
                .map { CompanyUnavailable.Event.OkClicked }
                .subscribeForever(events)
    }

    /**
     * A null state leaves every view as it was.
     */
    override fun render(state: CompanyUnavailable.State?) {
        state?.apply {
            // Exactly one of the two button areas is visible: true shows OK, false shows the
            // buttons layout.
            binding.companyUnavailableButtonsLay.setVisible(!isUniversal)
            binding.companyUnavailableOkButton.setVisible(isUniversal)
        }
        // Without companyInfo, the description and contact rows keep whatever they last showed.
        state?.companyInfo?.let { info ->
            binding.companyUnavailableDescription.text = DI.translate(R.string.android_company_not_using_app_description, null, info.companyName)
            binding.companyUnavailablePhone.apply {
                setVisible(info.homeClubPhone != null)
                // The handler uses the info captured in this render call.
                throttledClicks().subscribeForever { info.homeClubPhone?.let { context.dialPhone(it) } }
            }
            binding.companyUnavailableEmail.apply {
                setVisible(info.homeClubEmail != null)
                throttledClicks().subscribeForever { info.homeClubEmail?.let { context.sendEmail(it) } }
            }
            binding.companyUnavailableMap.apply {
                setVisible(info.homeClubLocation != null)
                throttledClicks().subscribeForever { info.homeClubLocation?.let { context.openMap(it.latitude, it.longitude, true) } }
            }
        }
    }
}
