/*
 * Shows a club's phone, e-mail and map rows in the contacts tab and, on a throttled tap, starts
 * the dial, e-mail or map itself instead of sending an event. render stores the whole ClubDetails
 * in club, and the click handlers set up once in init read that field when tapped, so a tap acts
 * on the most recently rendered club. A tap before any render, or one that finds its value
 * missing, does nothing.
 */
package com.talsatro.perfectgym.clubs.details

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.getFormatted
import com.talsatro.perfectgym.databinding.ClubContactsViewBinding
import com.talsatro.perfectgym.util.dialPhone
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.openMap
import com.talsatro.perfectgym.util.sendEmail
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import io.reactivex.Observable

/**
 * The contacts tab: phone, e-mail and map rows, each shown only when the club has it. A tap starts
 * the dial, e-mail or map app itself.
 */
class ClubContactsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs),
    PGView<ClubDetails, ClubDetailsUi.Event> {

    // The rows start other apps themselves and send nothing.
    override val events: Observable<ClubDetailsUi.Event> = Observable.never()

    private val binding: ClubContactsViewBinding
    /**
     * Written by render and read by the click handlers; null until the first render.
     */
    private var club: ClubDetails? = null

    init {
        orientation = VERTICAL
        inflate(R.layout.club_contacts_view, true)
        binding = ClubContactsViewBinding.bind(this)
        with(binding) {
            phoneRow.throttledClicks().subscribeForever { club?.club?.phone?.let { context.dialPhone(it) } }
            emailRow.throttledClicks().subscribeForever { club?.club?.email?.let { context.sendEmail(it) } }
            mapRow.throttledClicks().subscribeForever {
                val latitude = club?.club?.latitude
                val longitude = club?.club?.longitude
                // Both coordinates are needed, so a club with only one of them opens no map.
                if (latitude != null && longitude != null) context.openMap(latitude, longitude, true)
            }
        }
    }

    /**
     * A null state hides every row.
     */
    override fun render(state: ClubDetails?) = with(binding) {
        club = state
        val club = state?.club
        phoneView.text = club?.phone
        phoneRow.setVisible(!club?.phone.isNullOrBlank())
        emailView.text = club?.email
        emailRow.setVisible(!club?.email.isNullOrBlank())
        // Shows the formatted address, or a translated "show on map" label when the address is
        // missing or formats to blank.
        mapView.text = club?.address?.getFormatted()?.takeIf { it.isNotBlank() }
            ?: DI.translate(R.string.android_club_details_show_on_map)
        // Visibility depends on the coordinates, not the address, so a club with an address but no
        // coordinates has no map row.
        mapRow.setVisible(club?.latitude != null && club.longitude != null)
    }
}
