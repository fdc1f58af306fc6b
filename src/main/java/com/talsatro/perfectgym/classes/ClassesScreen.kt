/*
 * Hosts the classes list screen: it inflates the layout, wires the calendar, class list, search
 * box, pull-to-refresh and two dialogs, and funnels all their user actions into one shared
 * `events` relay. State flows the other way: `render` passes one `Classes.State` to every child
 * view and dialog. The calendar and the class list also drive each other directly, so picking a
 * date in one moves the other without a round trip through state.
 */
package com.talsatro.perfectgym.classes

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.classes.booking.BookingFlow
import com.talsatro.perfectgym.databinding.ClassesScreenBinding
import com.talsatro.perfectgym.util.ClassesTag
import com.talsatro.perfectgym.util.applyGradientToTitle
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.jakewharton.rxbinding3.view.layoutChanges
import com.jakewharton.rxbinding3.widget.queryTextChanges
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ClassesScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CoordinatorLayout(context, attrs), PGView<Classes.State, Classes.Event> {

    override val events: Relay<Classes.Event> = PublishRelay.create()

    private val bookingDialog = BookingDialog(context)
    private val classReminderDialog = ConfirmationDialog(context)

    private val binding: ClassesScreenBinding

    init {
        inflate(R.layout.classes_screen, true)
        binding = ClassesScreenBinding.bind(this)
        with(binding) {
            toolbar.applyGradientToTitle()
            collapsingToolbar.applyGradientToTitle()

            // Each refresh carries the calendar's selected date as a list, or an empty list when
            // no date is selected.
            val refreshEventS = swipeToRefresh.throttledRefreshes()
                    .map { Classes.Event.RefreshClasses(listOfNotNull(calendarView.selectedDate)) }

            searchView.queryHint = DI.translate(R.string.android_classes_query_hint)
            // The first layout pass is skipped. Later size changes of the search box make the
            // collapsing toolbar lay itself out again.
            searchView.layoutChanges()
                    .skip(1)
                    .subscribeForever { collapsingToolbar.requestLayout() }
            // `skipInitialValue` drops the current text emitted on subscription. The debounce runs
            // on the main thread, so typing "yoga" quickly sends a single `ChangeQuery("yoga")`
            // 300 ms after the last keystroke.
            val changeQueryEventS = searchView.queryTextChanges()
                    .skipInitialValue()
                    .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .map { Classes.Event.ChangeQuery(it.toString()) }

            // Maps each booking dialog button to a yes or no answer, wrapped so the booking flow
            // receives it through the screen's event type.
            val bookingDialogEvents = bookingDialog.events
                    .map {
                        when (it) {
                            ConfirmDialogEvent -> Classes.Event.Booking(BookingFlow.Event.Answer(true))
                            CancelDialogEvent -> Classes.Event.Booking(BookingFlow.Event.Answer(false))
                        }
                    }

            val reminderDialogEventS = classReminderDialog.events
                    .map { if (it == ConfirmDialogEvent) Classes.Event.OpenClassReminderSettings else Classes.Event.HideClassReminderDialog }

            // Every child event source is forwarded unchanged into this screen's relay, so
            // observers of `events` see one combined stream.
            Observable.mergeArray(
                    calendarView.events,
                    classesView.events,
                    refreshEventS,
                    changeQueryEventS,
                    bookingDialogEvents,
                    reminderDialogEventS
            ).subscribeForever(events)

            // Every calendar event, of any type, scrolls the list to that event's date.
            calendarView.events
                    .map { it.date }
                    .subscribeForever(classesView::scrollToDate)

            // Only `SelectDay` events from the list move the calendar selection. This keeps the
            // two views showing the same day.
            classesView.events
                    .ofType(Classes.Event.SelectDay::class.java)
                    .map { it.date }
                    .subscribeForever(calendarView::selectDate)
        }
    }

    override fun render(state: Classes.State?) {
        with(binding) {
            calendarView.render(state)
            classesView.render(state)
            // A null state or a false flag stops the refresh spinner.
            swipeToRefresh.isRefreshing = state?.isInProgress == true
            // The title falls back to the generic classes title when there is no current tag.
            collapsingToolbar.title = state?.currentTag?.name
                    ?.let { ClassesTag.getTag(it) }
                    ?.translatedTag(DI.translate)
                    ?: DI.translate(R.string.android_classes_title)
            bookingDialog.render(state?.bookingFlowState)
            renderClassReminderDialog(state?.showClassRemindersDialog == true)
        }
    }

    /**
     * Dismisses both dialogs before detaching so they don't stay on screen after the view is gone.
     */
    override fun onDetachedFromWindow() {
        bookingDialog.dismiss()
        classReminderDialog.dismiss()
        super.onDetachedFromWindow()
    }

    private fun renderClassReminderDialog(render: Boolean) {
        // Passing null hides the dialog; a dialog model shows it with the translated title and
        // no/yes buttons.
        classReminderDialog.render(
                if (render)
                    confirmationDialog(
                            DI.translate(R.string.android_class_reminders_dialog_title),
                            DI.translate(R.string.glossary_no),
                            DI.translate(R.string.glossary_yes))
                else
                    null)
    }

    fun getToolbar(): Toolbar = binding.toolbar

    fun getBottomNavigation(): BottomNavigationBar = binding.bottomNavigation
}
