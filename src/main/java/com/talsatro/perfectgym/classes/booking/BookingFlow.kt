package com.talsatro.perfectgym.classes.booking

import com.talsatro.perfectgym.appresult.FetchClassBookingResult
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.DbBooking
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable

/**
 * Booking or cancelling one class: confirm, wait, read the result.
 */
interface BookingFlow {

    sealed class State {
        object Idle : State()
        data class Confirmation(val details: ClassesDetails, val isBooking: Boolean) : State()
        data class InProgress(val details: ClassesDetails, val isBooking: Boolean) : State()
        data class Summary(val result: FetchClassBookingResult, val isBooking: Boolean = true) : State()
        object SignInRequired : State()
    }

    sealed class Event {
        data class StartBooking(val details: ClassesDetails) : Event()
        data class StartUnbooking(val details: ClassesDetails) : Event()

        /**
         * The user's answer to the dialog of the current state. The summary and sign-in dialogs
         * have only a negative button, so closing them answers no: every "no" closes a dialog.
         */
        data class Answer(val isConfirmed: Boolean) : Event() {
            val isClose: Boolean
                get() = !isConfirmed
        }
    }
}

private sealed class Input {
    class User(val event: BookingFlow.Event) : Input()
    class Guest(val isGuest: Boolean) : Input()
    class Progress(val inProgress: Boolean) : Input()
    class Result(val result: FetchClassBookingResult?) : Input()
    class Bookings(val bookings: List<DbBooking>) : Input()
}

/**
 * pendingResult is a result that came in while InProgress; it becomes the summary once the
 * booking is no longer in progress. appEvents are the app events of the last step only.
 */
private data class Machine(
    val state: BookingFlow.State = BookingFlow.State.Idle,
    val isGuest: Boolean = false,
    val inProgress: Boolean = false,
    val bookings: List<DbBooking> = emptyList(),
    val pendingResult: FetchClassBookingResult? = null,
    val appEvents: List<AppEvent> = emptyList()
)

/**
 * StartBooking/StartUnbooking ask for confirmation (a guest is asked to sign in instead); a yes
 * sends Book/Unbook and waits; a booking result that comes after it, once nothing is in progress,
 * is the summary; closing the summary goes back to Idle and sends ClearBooking. Starts with Idle.
 */
fun bookingFlowModel(
    eventS: Observable<BookingFlow.Event>,
    isUserAGuestS: Observable<Boolean>,
    bookingInProgressS: Observable<Boolean>,
    lastBookingResultS: Observable<Optional<FetchClassBookingResult>>,
    bookingsS: Observable<List<DbBooking>>
): Pair<Observable<BookingFlow.State>, Observable<AppEvent>> {
    val inputS = Observable.mergeArray(
        isUserAGuestS.map { Input.Guest(it) },
        bookingInProgressS.map { Input.Progress(it) },
        bookingsS.map { Input.Bookings(it) },
        lastBookingResultS.map { Input.Result(it.value) },
        eventS.map { Input.User(it) }
    )
    val machineS = inputS
        .scan(Machine()) { machine, input -> machine.copy(appEvents = emptyList()).step(input) }
        .shareStatesForever()

    val stateS = machineS.map { it.state }.distinctUntilChanged()
    // The first item is the initial machine or, for a late subscriber, one whose events are
    // already sent: skipping it sends each app event once.
    val appEventS = machineS.skip(1).flatMapIterable { it.appEvents }
    return stateS to appEventS
}

private fun Machine.step(input: Input): Machine = when (input) {
    is Input.Guest -> copy(isGuest = input.isGuest)
    is Input.Bookings -> copy(bookings = input.bookings)
    is Input.Progress -> copy(inProgress = input.inProgress).toSummaryIfDone()
    is Input.Result ->
        if (state is BookingFlow.State.InProgress && input.result != null) copy(pendingResult = input.result).toSummaryIfDone()
        else this
    is Input.User -> onUserEvent(input.event)
}

private fun Machine.toSummaryIfDone(): Machine {
    val current = state
    return if (current is BookingFlow.State.InProgress && pendingResult != null && !inProgress)
        copy(state = BookingFlow.State.Summary(pendingResult, current.isBooking), pendingResult = null)
    else this
}

private fun Machine.onUserEvent(event: BookingFlow.Event): Machine {
    val current = state
    return when (event) {
        is BookingFlow.Event.StartBooking -> start(event.details, isBooking = true)
        is BookingFlow.Event.StartUnbooking -> start(event.details, isBooking = false)
        is BookingFlow.Event.Answer -> when (current) {
            is BookingFlow.State.Confirmation ->
                if (event.isConfirmed) confirm(current.details, current.isBooking)
                else copy(state = BookingFlow.State.Idle)
            is BookingFlow.State.Summary ->
                copy(state = BookingFlow.State.Idle, appEvents = listOf(AppEvent.User.Classes.ClearBooking))
            BookingFlow.State.SignInRequired -> copy(state = BookingFlow.State.Idle)
            else -> this
        }
    }
}

/**
 * A booking under way is not interrupted.
 */
private fun Machine.start(details: ClassesDetails, isBooking: Boolean): Machine = when {
    state is BookingFlow.State.InProgress -> this
    isGuest -> copy(state = BookingFlow.State.SignInRequired)
    else -> copy(state = BookingFlow.State.Confirmation(details, isBooking))
}

/**
 * The booking id comes from the class or, failing that, from the member's active bookings of it;
 * without one there is nothing to cancel.
 */
private fun Machine.confirm(details: ClassesDetails, isBooking: Boolean): Machine {
    val appEvent: AppEvent = if (isBooking) {
        AppEvent.User.Classes.Book(details.id)
    } else {
        val bookingId = details.bookingId
            ?: bookings.firstOrNull { it.classesId == details.id && !it.isDeleted && !it.isCanceled }?.id
            ?: return copy(state = BookingFlow.State.Idle)
        AppEvent.User.Classes.Unbook(bookingId, details.id)
    }
    return copy(
        state = BookingFlow.State.InProgress(details, isBooking),
        pendingResult = null,
        appEvents = listOf(appEvent)
    )
}
