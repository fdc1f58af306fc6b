package com.talsatro.perfectgym.clubs.details

import com.talsatro.perfectgym.data.ClubClasses
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.DbTrainer

interface ClubDetailsUi {

    /**
     * clubDetails is null until the selected club is known. The disabled flags drop their tabs.
     */
    data class State(
        val isInProgress: Boolean,
        val clubDetails: ClubDetails?,
        val trainers: List<DbTrainer>,
        val isClassesEnabled: Boolean,
        val isTrainersEnabled: Boolean
    )

    sealed class Event {
        object Refresh : Event()
        data class ChoosePhoto(val url: String) : Event()
        data class ChooseClubClasses(val tag: DbClassesTag, val clubClasses: ClubClasses) : Event()
        data class ChooseTrainer(val trainerId: Long) : Event()
    }
}

/**
 * Null until the club is known.
 */
fun ClubDetailsUi.State.toAboutState(): ClubAboutView.State? =
    clubDetails?.let { ClubAboutView.State(it.club.description) }
