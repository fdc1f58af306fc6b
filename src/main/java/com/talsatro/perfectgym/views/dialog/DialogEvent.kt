package com.talsatro.perfectgym.views.dialog

/**
 * What the user did with a dialog: its positive button confirms; its negative button, back or a
 * touch outside cancels.
 */
sealed class DialogEvent

object ConfirmDialogEvent : DialogEvent()

object CancelDialogEvent : DialogEvent()
