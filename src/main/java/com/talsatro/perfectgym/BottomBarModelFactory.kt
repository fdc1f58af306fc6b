package com.talsatro.perfectgym

import com.talsatro.perfectgym.bottombar.BottomBar
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.util.ModelFactory
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import io.reactivex.Observable
import io.reactivex.rxkotlin.ofType

val bottomBarModelFactory: ModelFactory<BottomBar.State, BottomBar.Event> = { output, eventS ->
    bottomBarModelImpl(eventS, output.moduleS, output.homeClub.homeClubS)
}

/**
 * The bar marks the module of the screen on top. Home opens the Home screen (not again when it is
 * already on top), Classes the classes list, Clubs the home club's details (nothing without a home
 * club).
 */
fun bottomBarModelImpl(
    eventS: Observable<BottomBar.Event>,
    moduleS: Observable<Module>,
    homeClubS: Observable<Optional<HomeClubInfo>>
): Pair<Observable<BottomBar.State>, Observable<AppEvent>> {
    val stateS = moduleS.map { BottomBar.State(it) }.distinctUntilChanged()

    val appEventS = eventS.ofType<BottomBar.Event.Select>()
        .withLatestFrom(moduleS.startWith(Module.OTHER), homeClubS.startWith(Optional(null))) { select, current, homeClub ->
            Optional<AppEvent>(when (select.module) {
                Module.HOME -> AppEvent.User.Open(Screen.Home).takeIf { current != Module.HOME }
                Module.CLASSES -> AppEvent.User.Open(Screen.Classes)
                Module.CLUBS -> homeClub.value?.let { AppEvent.User.Clubs.ChooseClubDetails(it.clubId) }
                else -> null
            })
        }
        .filterNotNull()

    return stateS to appEventS
}
