/*
 * Contract for the class details screen: Event lists the actions the screen can send, and State
 * holds everything it renders. Booking actions are wrapped in Booking, so they travel through the
 * same event channel as the other actions.
 */
package com.talsatro.perfectgym.classes.details

import com.talsatro.perfectgym.classes.booking.BookingFlow
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.TrainerItem

interface ClassesDetails {

    sealed class Event {
        data class Booking(val event: BookingFlow.Event) : Event()
        object JoinStream : Event()
        object ChooseParticipants : Event()
        object HideTrainerDetails : Event()
        object OpenPrivacySettings : Event()
        object RefreshDetails : Event()
        object ShowTrainerDetails : Event()
        object HideClassReminderDialog : Event()
        object OpenClassReminderSettings : Event()
        data class ChangeIsFavourite(val isFavourite: Boolean) : Event()
    }

    /**
     * The defaults describe the screen before anything has loaded: no class details, no
     * participants, and the booking flow Idle.
     */
    data class State(
        val isAppBusy: Boolean = false,
        val classesDetails: com.talsatro.perfectgym.data.ClassesDetails? = null,
        val participants: List<DbClassesParticipant> = emptyList(),
        val showParticipants: Boolean = true,
        val bookingFlowState: BookingFlow.State = BookingFlow.State.Idle,
        val classesRatingEnabled: Boolean = false,
        val notifyProfileHidden: Boolean = false,
        val showClassRemindersDialog: Boolean = false,
        val trainer: TrainerItem? = null,
    )
}
