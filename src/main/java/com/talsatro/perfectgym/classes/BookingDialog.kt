/*
 * Translates each BookingFlow.State into what the wrapped ConfirmationDialog shows. A confirmation
 * shows the class box with no and yes buttons, InProgress shows a spinner the member cannot
 * cancel, Summary shows the FetchClassBookingResult, and SignInRequired shows an OK message. The
 * last rendered state is remembered so a repeated render is skipped. dismiss clears that memory,
 * so the next render of the same state shows the dialog again. Button events are the wrapped
 * dialog's own events.
 */
package com.talsatro.perfectgym.classes

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.FetchClassBookingFailure
import com.talsatro.perfectgym.appresult.FetchClassBookingSuccess
import com.talsatro.perfectgym.classes.booking.BookingFlow
import com.talsatro.perfectgym.util.LocalizedException
import com.talsatro.perfectgym.util.toPx
import com.talsatro.perfectgym.views.dialog.DialogEvent
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import io.reactivex.Observable

/**
 * The dialog of each booking flow state: Confirm and Cancel events answer it. Idle or null hides
 * it; the state already shown does nothing.
 */
class BookingDialog(private val context: Context) {

    /**
     * One dialog instance is reused for every state; show replaces its contents.
     */
    private val dialog = ConfirmationDialog(context)
    /**
     * The state last passed to render, compared against the next one to skip repeats.
     */
    private var state: BookingFlow.State? = null

    val events: Observable<DialogEvent> = dialog.events

    fun render(state: BookingFlow.State?) {
        // Without this check, each render of an unchanged state would call show again and build a
        // new box or spinner view.
        if (state == this.state) return
        this.state = state
        // InProgress passes isCancelable = false, so the member cannot close the dialog while the
        // request runs; the other branches keep the dialog's default.
        when (state) {
            is BookingFlow.State.Confirmation -> dialog.show(
                ConfirmationDialog.State(
                    DI.translate(if (state.isBooking) R.string.android_classes_booking_confirm_title else R.string.android_classes_unbooking_confirm_title),
                    null,
                    DI.translate(R.string.glossary_no),
                    DI.translate(R.string.glossary_yes)
                ),
                ClassesDetailsBoxView(context).apply {
                    render(state.details.asDialogBoxState())
                    val padding = 16.toPx(context)
                    // The box gets 16dp padding on the top and sides and none at the bottom.
                    setPadding(padding, padding, padding, 0)
                }
            )
            is BookingFlow.State.InProgress -> dialog.show(
                ConfirmationDialog.State(
                    DI.translate(if (state.isBooking) R.string.android_classes_booking_in_progress else R.string.android_classes_unbooking_in_progress),
                    null, null, null
                ),
                ProgressBar(context).apply { setPadding(0, 16.toPx(context), 0, 16.toPx(context)) },
                isCancelable = false
            )
            is BookingFlow.State.Summary -> dialog.show(summary(state))
            // Matched by value, not with is, because SignInRequired is a single object. It has
            // only a positive OK button.
            BookingFlow.State.SignInRequired -> dialog.show(
                ConfirmationDialog.State(
                    DI.translate(R.string.android_classes_sign_in_required_title),
                    DI.translate(R.string.android_error_not_logged),
                    DI.translate(R.string.glossary_ok),
                    null
                )
            )
            else -> dialog.show(null)
        }
    }

    /**
     * Hides the dialog without an event; the next render shows its state again.
     */
    fun dismiss() {
        dialog.dismiss()
        // Clearing the remembered state makes the equality check in render let the same state
        // through again.
        state = null
    }

    /**
     * Only the negative button, so closing the summary answers no.
     */
    private fun summary(summary: BookingFlow.State.Summary): ConfirmationDialog.State {
        val result = summary.result
        // The branch order matters. A failure is tested first, and an unbooking gets the cancelled
        // title before the cast. So the cast is reached only for a booking whose result is not a
        // FetchClassBookingFailure.
        val title = when {
            result is FetchClassBookingFailure -> DI.translate(R.string.android_classes_booking_failed)
            !summary.isBooking -> DI.translate(R.string.android_classes_booking_cancelled)
            (result as FetchClassBookingSuccess).isWaitingList -> DI.translate(R.string.android_classes_signed_up_reserve_list)
            else -> DI.translate(R.string.android_classes_signed_up)
        }
        // Null for every non-failure, so the summary has no message line. For a failure the
        // message comes from the first available source: the translated messageId of a
        // LocalizedException, then the throwable's own message, then the generic booking-error
        // text.
        val message = (result as? FetchClassBookingFailure)?.throwable?.let { throwable ->
            (throwable as? LocalizedException)?.let { DI.translate(it.messageId) }
                ?: throwable.message
                ?: DI.translate(R.string.android_classes_booking_error)
        }
        return ConfirmationDialog.State(title, message, DI.translate(R.string.glossary_ok), null)
    }
}
