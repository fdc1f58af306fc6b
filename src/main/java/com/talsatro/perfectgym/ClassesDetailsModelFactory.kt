/*
 * Builds the class details screen's model, turning its events and the app model's streams into a
 * state stream and an app event stream. Booking events are unwrapped and handed to
 * bookingFlowModel, whose state feeds both the screen state and the reminder dialog logic. The
 * reminder dialog's visibility is a flag that a qualifying booking followed by a closed summary
 * sets, and that either reminder answer clears. The screen state is a combineLatest of eight
 * streams, so nothing is rendered until each has emitted once. The other screen events map one to
 * one, or with the latest selected class or trainer, to app events.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.appresult.FetchClassBookingResult
import com.talsatro.perfectgym.appresult.FetchClassBookingSuccess
import com.talsatro.perfectgym.classes.booking.BookingFlow
import com.talsatro.perfectgym.classes.booking.bookingFlowModel
import com.talsatro.perfectgym.classes.details.ClassesDetails
import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbBooking
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.RefreshType
import com.talsatro.perfectgym.data.TrainerItem
import com.talsatro.perfectgym.data.isGuestS
import com.talsatro.perfectgym.util.ModelFactory
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.afterEachOneInOrderS
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.pairWithLatestFrom
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import com.talsatro.perfectgym.data.ClassesDetails as ClassesDetailsData

/**
 * Passes the app model output's streams in the order classesDetailsModelImpl declares them; the
 * scheduler keeps its default.
 */
val classesDetailsModelFactory: ModelFactory<ClassesDetails.State, ClassesDetails.Event> = { output, eventS ->
    classesDetailsModelImpl(
        eventS,
        output.isBusyS,
        output.classes.selectedClassS,
        output.classes.selectedClassesParticipantsS,
        output.settings.privacySettingsS,
        output.settings.featureSettingsS,
        output.trainers.selectedTrainerS,
        output.account.isGuestS,
        output.classes.bookingInProgressS,
        output.classes.lastBookingResultS,
        output.classes.bookingsS,
        output.settings.classReminderDialogSettingsS
    )
}

/**
 * True when the company has the feature of that name switched on.
 */
internal fun List<DbFeatureSetting>.isFeatureSwitchedOn(name: String): Boolean = any { it.name == name && it.isEnabled }

/**
 * The class details screen's model. The reminder dialog opens when a booking (not on the reserve
 * list) succeeded and its summary was then closed, while the stored settings allow it.
 */
fun classesDetailsModelImpl(
    eventS: Observable<ClassesDetails.Event>,
    isBusyS: Observable<Boolean>,
    selectedClassS: Observable<Optional<ClassesDetailsData>>,
    participantsS: Observable<List<DbClassesParticipant>>,
    privacySettingsS: Observable<Optional<AccountPrivacySettings>>,
    featureSettingsS: Observable<List<DbFeatureSetting>>,
    selectedTrainerS: Observable<Optional<DbTrainer>>,
    isUserAGuestS: Observable<Boolean>,
    bookingInProgressS: Observable<Boolean>,
    lastBookingResultS: Observable<Optional<FetchClassBookingResult>>,
    bookingsS: Observable<List<DbBooking>>,
    classReminderDialogSettingsS: Observable<DbClassReminderDialogSettings>,
    scheduler: Scheduler = Schedulers.computation()
): Pair<Observable<ClassesDetails.State>, Observable<AppEvent>> {
    // Only Booking-wrapped events reach the booking flow, unwrapped to their inner event; the same
    // stream also supplies the close answers below.
    val bookingFlowEventS = eventS.ofType<ClassesDetails.Event.Booking>().map { it.event }
    val (bookingFlowStateS, bookingFlowAppEventS) = bookingFlowModel(
        bookingFlowEventS,
        isUserAGuestS,
        bookingInProgressS,
        lastBookingResultS,
        bookingsS
    )

    // A success counts only when the summary is for a booking and its result is a
    // FetchClassBookingSuccess with isWaitingList false. A failure result casts to null, and null
    // == false is false, so it is dropped, as is a reserve-list booking.
    val bookingSuccessS = bookingFlowStateS.ofType<BookingFlow.State.Summary>()
        .filter { it.isBooking && (it.result as? FetchClassBookingSuccess)?.isWaitingList == false }
        .map { Unit }
    // Only answers that close the summary dialog take part in the reminder sequence.
    val closeBookingDialogS = bookingFlowEventS.ofType<BookingFlow.Event.Answer>().filter { it.isClose }
    val showReminderDialogS = afterEachOneInOrderS(bookingSuccessS, closeBookingDialogS, scheduler)
        .filterByOther(classReminderDialogSettingsS) { it.shouldShowDialog }

    val openReminderSettingsS = eventS.ofType<ClassesDetails.Event.OpenClassReminderSettings>()
    // Either the hide event or the open-settings event answers the dialog. Both hide it and both
    // are reported as ClassReminderDialogShown; open-settings also asks for the settings screen.
    val reminderDialogAnsweredS = Observable.merge(eventS.ofType<ClassesDetails.Event.HideClassReminderDialog>(), openReminderSettingsS)
    // startWith(false) gives the combineLatest below a value before any dialog event, so the
    // dialog starts hidden; after that the later of a show or an answer decides.
    val isReminderDialogVisibleS = Observable.merge(
        showReminderDialogS.map { true },
        reminderDialogAnsweredS.map { false }
    ).startWith(false)

    // Turns the stored trainer into the screen's TrainerItem and keeps an empty Optional when no
    // trainer is selected.
    val trainerS = selectedTrainerS.map { optional ->
        Optional(optional.value?.let { TrainerItem(it.id, it.displayName, it.position, it.photoUrl) })
    }

    // Re-emits a whole state whenever any of the eight streams emits, once each has emitted at
    // least once.
    val stateS = Observables.combineLatest(
        isBusyS,
        selectedClassS,
        participantsS,
        privacySettingsS,
        featureSettingsS,
        trainerS,
        bookingFlowStateS,
        isReminderDialogVisibleS
    ) { isBusy, details, participants, privacySettings, featureSettings, trainer, bookingFlow, isReminderDialogVisible ->
        // A member hidden from the others' participant lists does not see theirs either.
        val isProfileHidden = privacySettings.value?.showUserClassBookings == false
        // Example: with showUserClassBookings false, showParticipants is false and
        // notifyProfileHidden is true. With no privacy settings loaded the value is null, null ==
        // false is false, so participants show and no notice appears.
        ClassesDetails.State(
            isAppBusy = isBusy,
            classesDetails = details.value,
            participants = participants,
            showParticipants = !isProfileHidden,
            bookingFlowState = bookingFlow,
            classesRatingEnabled = featureSettings.isFeatureSwitchedOn("classesRating"),
            notifyProfileHidden = isProfileHidden,
            showClassRemindersDialog = isReminderDialogVisible,
            trainer = trainer.value
        )
    }

    // Keeps only a present class, whose id and classTypeId the join and favourite events below
    // read.
    val selectedDetailsS = selectedClassS.filterNotNull()
    // A ShowTrainerDetails while no trainer is selected yields nothing, because filterNotNull
    // follows the lookup. reminderDialogAnsweredS feeds two entries, so one
    // OpenClassReminderSettings event yields both OpenClassReminderSettings and
    // ClassReminderDialogShown.
    val appEventS: Observable<AppEvent> = Observable.mergeArray<AppEvent>(
        bookingFlowAppEventS,
        eventS.ofType<ClassesDetails.Event.JoinStream>().mapToLatestFrom(selectedDetailsS)
            .map { AppEvent.User.Classes.GenerateStreamingLink(it.id) },
        eventS.ofType<ClassesDetails.Event.ChooseParticipants>().map { AppEvent.User.Classes.ChooseParticipants },
        eventS.ofType<ClassesDetails.Event.ShowTrainerDetails>().mapToLatestFrom(trainerS).filterNotNull()
            .map { AppEvent.User.Clubs.ChooseTrainer(it.id) },
        eventS.ofType<ClassesDetails.Event.OpenPrivacySettings>().map { AppEvent.User.Open(Screen.PrivacySettings) },
        eventS.ofType<ClassesDetails.Event.RefreshDetails>().map { AppEvent.User.Refresh(RefreshType.Classes) },
        eventS.ofType<ClassesDetails.Event.ChangeIsFavourite>().pairWithLatestFrom(selectedDetailsS)
            .map { (event, details) -> AppEvent.User.Classes.ChangeIsFavourite(details.classTypeId, event.isFavourite) },
        openReminderSettingsS.map { AppEvent.User.Classes.OpenClassReminderSettings },
        reminderDialogAnsweredS.map { AppEvent.User.Classes.ClassReminderDialogShown }
    )

    return stateS to appEventS
}
