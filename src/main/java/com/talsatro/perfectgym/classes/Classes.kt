/*
 * Declares the state rendered by the classes screen and the events it reacts to. Booking events
 * wrap a BookingFlow.Event, so booking steps arrive through the same Event type.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.classes.booking.BookingFlow
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.DbClassesTag
import org.threeten.bp.LocalDate

interface Classes {
    /**
     * Every field has a default, so State() is a valid starting value with an empty list and
     * bookingFlowState Idle.
     */
    data class State(
        val isInProgress: Boolean = false,
        val currentTag: DbClassesTag? = null,
        val currentList: List<ClassesDetails> = emptyList(),
        val today: LocalDate? = null,
        val hasFilters: Boolean = false,
        val bookingFlowState: BookingFlow.State = BookingFlow.State.Idle,
        val showClassRemindersDialog: Boolean = false
    )

    sealed class Event {
        data class RefreshClasses(val dates: List<LocalDate>) : Event()
        data class ChooseDetails(val details: ClassesDetails) : Event()
        data class Booking(val event: BookingFlow.Event) : Event()
        object ReloadClassesFinished : Event()
        data class SelectDay(val date: LocalDate) : Event()
        data class ChangeQuery(val query: String?) : Event()
        object ChooseClassesFilter : Event()
        object HideClassReminderDialog : Event()
        object OpenClassReminderSettings : Event()
    }
}
