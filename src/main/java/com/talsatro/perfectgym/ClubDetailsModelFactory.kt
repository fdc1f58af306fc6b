/*
 * Turns the selected club, the busy flag and the feature settings into club details screen states,
 * and maps each screen event to exactly one app event. The classes and trainers sections stay
 * enabled unless the settings name that feature and switch it off.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.clubs.details.ClubDetailsUi
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.RefreshType
import com.talsatro.perfectgym.util.ModelFactory
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

/**
 * Feature names looked up in the settings list; a missing entry counts as enabled, unlike
 * isFeatureSwitchedOn in the class details model, which treats it as off.
 */
private const val CLUB_CLASSES_FEATURE = "clubClasses"
private const val CLUB_TRAINERS_FEATURE = "clubTrainers"

val clubDetailsModelFactory: ModelFactory<ClubDetailsUi.State, ClubDetailsUi.Event> = { appModelOutput, eventS ->
    clubDetailsModel(
        eventS,
        appModelOutput.clubs.selectedClubS,
        appModelOutput.isBusyS,
        appModelOutput.settings.featureSettingsS
    )
}

/**
 * States from the selected club, the busy flag and the feature settings; the screen's events as app
 * events.
 */
fun clubDetailsModel(
    eventS: Observable<ClubDetailsUi.Event>,
    selectedClubS: Observable<Optional<ClubDetails>>,
    isBusyS: Observable<Boolean>,
    featureSettingsS: Observable<List<DbFeatureSetting>>
): Pair<Observable<ClubDetailsUi.State>, Observable<AppEvent>> {
    // Emits once all three streams have emitted. With no club, trainers is an empty list rather
    // than null, and distinctUntilChanged drops a state equal to the last one, for example after a
    // settings update that leaves both flags unchanged.
    val stateS = Observables.combineLatest(selectedClubS, isBusyS, featureSettingsS) { club, isBusy, features ->
        ClubDetailsUi.State(
            isInProgress = isBusy,
            clubDetails = club.value,
            trainers = club.value?.trainers.orEmpty(),
            isClassesEnabled = features.isEnabledOrAbsent(CLUB_CLASSES_FEATURE),
            isTrainersEnabled = features.isEnabledOrAbsent(CLUB_TRAINERS_FEATURE)
        )
    }.distinctUntilChanged()

    // The when has no else branch, so an event type added without a case here stops the code from
    // compiling.
    val appEventS = eventS.map<AppEvent> { event ->
        when (event) {
            ClubDetailsUi.Event.Refresh -> AppEvent.User.Refresh(RefreshType.Clubs)
            is ClubDetailsUi.Event.ChoosePhoto -> AppEvent.User.Clubs.ChoosePhoto(event.url)
            is ClubDetailsUi.Event.ChooseClubClasses ->
                AppEvent.User.Classes.ChooseClubClasses(event.tag, event.clubClasses.optional)
            is ClubDetailsUi.Event.ChooseTrainer -> AppEvent.User.Clubs.ChooseTrainer(event.trainerId)
        }
    }
    return stateS to appEventS
}

/**
 * A feature the settings do not name is enabled.
 */
private fun List<DbFeatureSetting>.isEnabledOrAbsent(name: String): Boolean =
    firstOrNull { it.name == name }?.isEnabled ?: true
