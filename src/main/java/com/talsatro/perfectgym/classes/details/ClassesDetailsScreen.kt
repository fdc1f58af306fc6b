/*
 * Shows the details of a class and turns what the user does on it into ClassesDetails events. The
 * init block wires each child view's stream into the events relay once. Each render call pushes a
 * new state into the child views and dialogs, and stores the class data in details, which the
 * booking clicks read later. Expanding and collapsing the description and the back button are
 * handled here in the view and send no events. Both dialogs are dismissed when the view leaves its
 * window.
 */
package com.talsatro.perfectgym.classes.details

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.classes.BookingDialog
import com.talsatro.perfectgym.classes.ClassesDetailsBoxView.Event.Cancel
import com.talsatro.perfectgym.classes.ClassesDetailsBoxView.Event.ChangeIsFavourite
import com.talsatro.perfectgym.classes.ClassesDetailsBoxView.Event.Confirm
import com.talsatro.perfectgym.classes.ClassesDetailsBoxView.Event.JoinStream
import com.talsatro.perfectgym.classes.asBoxState
import com.talsatro.perfectgym.classes.booking.BookingFlow
import com.talsatro.perfectgym.classes.booking.BookingFlow.Event.StartBooking
import com.talsatro.perfectgym.classes.booking.BookingFlow.Event.StartUnbooking
import com.talsatro.perfectgym.classes.details.ClassesDetailsTrainerBoxView.Event.ShowTrainerDetails
import com.talsatro.perfectgym.classes.details.participants.ParticipantsIcons
import com.talsatro.perfectgym.databinding.ClassesDetailsScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.isVisible
import com.talsatro.perfectgym.util.loadImageWithSpinner
import com.talsatro.perfectgym.util.setString
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.views.SnackBarView
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import kotlin.math.max

class ClassesDetailsScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs),
    PGView<ClassesDetails.State, ClassesDetails.Event> {

    /**
     * Holds the class data from the most recent render. Confirm and Cancel clicks build their
     * booking events from it, so they carry whatever render last stored.
     */
    private var details: com.talsatro.perfectgym.data.ClassesDetails? = null
    /**
     * A PublishRelay keeps no value, so an event emitted before anyone subscribes is not replayed.
     */
    override val events: Relay<ClassesDetails.Event> = PublishRelay.create()

    private val bookingDialog = BookingDialog(context)
    private val classReminderDialog = ConfirmationDialog(context)

    private val binding: ClassesDetailsScreenBinding

    init {
        inflate(R.layout.classes_details_screen, true)
        binding = ClassesDetailsScreenBinding.bind(this)

        binding.apply {
            val privacySettingsEvents = classesDetailsSnackBar.events
                .ofType(SnackBarView.Event.ButtonClick::class.java)
                .map { ClassesDetails.Event.OpenPrivacySettings }

            val trainerEvents = classesDetailsTrainerBox.events
                .ofType(ShowTrainerDetails::class.java)
                .map { ClassesDetails.Event.ShowTrainerDetails }

            // Turns the dialog's answer into a yes or no: a ConfirmDialogEvent gives Answer(true),
            // and any other dialog event gives Answer(false).
            val bookingDialogEvents = bookingDialog.events
                .map { BookingFlow.Event.Answer(it == ConfirmDialogEvent) }

            val startBookingEvents = classesDetailsBox.events
                .ofType(Confirm::class.java)
                .map { StartBooking(details!!) }

            val startUnbookingEvents = classesDetailsBox.events
                .ofType(Cancel::class.java)
                .map { StartUnbooking(details!!) }

            // Booking starts, unbookings and dialog answers all reach the outside as
            // ClassesDetails.Event.Booking, so one handler sees the whole booking exchange.
            val bookingEvents = Observable.merge(startBookingEvents, startUnbookingEvents, bookingDialogEvents)
                .map { ClassesDetails.Event.Booking(it) }

            val joinStreamEvents = classesDetailsBox.events
                .ofType(JoinStream::class.java)
                .map { ClassesDetails.Event.JoinStream }

            val favouriteEvents = classesDetailsBox.events
                .ofType(ChangeIsFavourite::class.java)
                .map { ClassesDetails.Event.ChangeIsFavourite(it.isFavourite) }

            val reminderDialogEvents = classReminderDialog.events
                .map { if (it == ConfirmDialogEvent) ClassesDetails.Event.OpenClassReminderSettings else ClassesDetails.Event.HideClassReminderDialog }

            // Tapping the participant icons and tapping the info text both lead to the same
            // ChooseParticipants event.
            val chooseParticipantsEvents = Observable.merge(
                participantsIcons.events,
                classesDetailsParticipantsInfo.throttledClicks()
            ).map { ClassesDetails.Event.ChooseParticipants }

            val refreshEvents = swipeToRefreshClassesDetails.throttledRefreshes()
                .map { ClassesDetails.Event.RefreshDetails }

            // The streams are merged into the single events relay, so anyone subscribed to events
            // sees them all in the order they happen.
            Observable.mergeArray(
                bookingEvents,
                favouriteEvents,
                chooseParticipantsEvents,
                trainerEvents,
                joinStreamEvents,
                privacySettingsEvents,
                refreshEvents,
                reminderDialogEvents
            ).subscribeForever(events)

            classesDetailsReadMoreText
                .throttledClicks()
                .subscribeForever {
                    // Removes the line limit so the whole description shows, then swaps the Read
                    // more control for the Collapse control.
                    classesDetailsAboutText.maxLines = Int.MAX_VALUE
                    classesDetailsReadMoreText.visibility = View.GONE
                    classesDetailsCollapseText.visibility = View.VISIBLE
                }

            classesDetailsCollapseText
                .throttledClicks()
                .subscribeForever {
                    // Puts back the line limit from resources, so the text is cut again and its
                    // ellipsis can return.
                    classesDetailsAboutText.maxLines = resources.getInteger(R.integer.descriptionViewMaxLines)
                    classesDetailsCollapseText.visibility = View.GONE
                    classesDetailsReadMoreText.visibility = View.VISIBLE
                }

            // Going back is done here through the hosting Activity, if there is one, and sends no
            // event.
            classesDetailsBackButton
                .throttledClicks()
                .subscribeForever {
                    (context as? Activity)?.onBackPressed()
                }
        }
    }

    fun getBottomNavigationBar(): BottomNavigationBar =
        binding.bottomNavigation

    override fun onDetachedFromWindow() {
        // The dialogs are dismissed before the parent class detaches the view, so neither stays
        // open after this screen has left its window.
        bookingDialog.dismiss()
        classReminderDialog.dismiss()
        super.onDetachedFromWindow()
    }

    override fun render(state: ClassesDetails.State?) {
        with(binding) {
            // The snackbar is shown only when notifyProfileHidden is true, and a null state hides
            // it.
            classesDetailsSnackBar.render(
                SnackBarView.State(
                    state?.notifyProfileHidden ?: false,
                    DI.translate(R.string.android_profile_is_hidden),
                    R.color.snackbar_background
                )
            )
            // Uses == true so that a null state or a null flag stops the refresh spinner.
            swipeToRefreshClassesDetails.isRefreshing = state?.isAppBusy == true
            // Updates the cached class data before the child views and the booking clicks read it.
            details = state?.classesDetails

            classesDetailsImage.loadImageWithSpinner(
                url = details?.photoUrl,
                placeholderId = R.drawable.classes_details_image,
                centerCrop = true
            )

            classesDetailsAboutText.setString(details?.description.orEmpty())
            // The about section is hidden when the description is null or empty.
            classesDetailsAboutInfo.setVisible(!details?.description.isNullOrEmpty())
            // Read more shows only when the text reaches its line limit and its last line is cut.
            // This uses the layout as it stands at this moment.
            classesDetailsReadMoreText.setVisible(
                classesDetailsAboutText.lineCount >= classesDetailsAboutText.maxLines &&
                    classesDetailsAboutText.hasEllipsis()
            )

            classesDetailsBox.render(details.asBoxState(true, state?.classesRatingEnabled ?: false, true))
            classesDetailsTrainerBox.render(state?.trainer.toTrainerBoxState())
            bookingDialog.render(state?.bookingFlowState)

            renderParticipants(state)
            // When the flag is not true, null is passed to the dialog in place of a dialog model.
            renderClassReminderDialog(show = state?.showClassRemindersDialog == true)
        }
    }

    private fun renderClassReminderDialog(show: Boolean) {
        classReminderDialog.render(
            if (show) confirmationDialog(
                title = DI.translate(R.string.android_class_reminders_dialog_title),
                negativeButton = DI.translate(R.string.glossary_no),
                positiveButton = DI.translate(R.string.glossary_yes)
            ) else null
        )
    }

    private fun renderParticipants(state: ClassesDetails.State?) {

        // The attendees limit comes from the cached class data, so it is null when that data is
        // missing.
        val attendeesLimit = details?.attendeesLimit
        val participants = if (state?.showParticipants == true) state.participants else emptyList()
        // Counts attendees who are not among the shown participants, never going below zero. For
        // example, 12 attendees with 5 shown gives 7, and if participants are hidden, 12 attendees
        // gives 12. With 3 attendees and 5 shown, 3 − 5 = −2 is raised to 0.
        val participantsInfo = max(0, (details?.attendeesCount ?: 0) - participants.size)

        with(binding) {
            participantsIcons.render(ParticipantsIcons.State(participants, participantsInfo, attendeesLimit))
            // The participants info text is shown exactly when the participant icons are visible.
            classesDetailsParticipantsInfo.setVisible(participantsIcons.isVisible())
        }
    }

    // Checks whether the last laid-out line of the description text is ellipsized
    private fun TextView.hasEllipsis(): Boolean {
        val layout = binding.classesDetailsAboutText.layout
        // Returns false when the text has no layout yet or has no lines. Otherwise it checks
        // whether the last line has any characters ellipsized.
        return layout != null && layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
    }
}
