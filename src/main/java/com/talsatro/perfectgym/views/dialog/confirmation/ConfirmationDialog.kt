package com.talsatro.perfectgym.views.dialog.confirmation

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.DialogEvent
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * An alert dialog shown for a state: the positive button sends ConfirmDialogEvent, the negative
 * button, back or a touch outside sends CancelDialogEvent. A button left null is not shown.
 */
class ConfirmationDialog(private val context: Context) {

    private val eventRelay = PublishRelay.create<DialogEvent>()
    val events: Observable<DialogEvent> = eventRelay

    private var state: State? = null
    private var dialog: AlertDialog? = null

    data class State(
        val title: String,
        val message: String?,
        val negativeButton: String?,
        val positiveButton: String?
    )

    /**
     * Null hides the dialog; the state already shown does nothing; a new state replaces the dialog.
     */
    fun render(state: State?) {
        if (state != this.state) show(state)
    }

    /**
     * Always replaces the dialog, with content (if any) below the message.
     */
    internal fun show(state: State?, content: View? = null, isCancelable: Boolean = true) {
        dismiss()
        this.state = state
        if (state == null || (context as? Activity)?.isFinishing == true) return
        val builder = AlertDialog.Builder(context)
            .setTitle(state.title)
            .setMessage(state.message)
            .setView(content)
            .setCancelable(isCancelable)
            .setOnCancelListener { eventRelay.accept(CancelDialogEvent) }
        state.positiveButton?.let { builder.setPositiveButton(it) { _, _ -> eventRelay.accept(ConfirmDialogEvent) } }
        state.negativeButton?.let { builder.setNegativeButton(it) { _, _ -> eventRelay.accept(CancelDialogEvent) } }
        dialog = builder.show()
    }

    /**
     * Hides the dialog without sending an event; the next render shows its state again.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
        state = null
    }
}

fun confirmationDialog(
    title: String,
    negativeButton: String,
    positiveButton: String,
    message: String? = null
): ConfirmationDialog.State = ConfirmationDialog.State(title, message, negativeButton, positiveButton)
