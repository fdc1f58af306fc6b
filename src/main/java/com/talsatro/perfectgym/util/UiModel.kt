package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * A screen's model logic: from the app model's output and the screen's events, its states and the
 * app events it sends.
 */
typealias ModelFactory<S, E> = (AppModelOutput, Observable<E>) -> Pair<Observable<S>, Observable<AppEvent>>

/**
 * Each call of the returned provider builds a model on the app model of DI.provideAppModel().
 */
fun <S, E> provideUiModel(factory: ModelFactory<S, E>): () -> PGModel<S, E> = {
    UiModel(factory)
}

private class UiModel<S, E>(factory: ModelFactory<S, E>) : PGModel<S, E> {
    private val disposables = CompositeDisposable()
    override val events: Relay<E> = PublishRelay.create()
    override val states: Observable<S>

    init {
        val appModel = DI.provideAppModel()
        val (stateS, appEventS) = factory(appModel.output, events)
        states = stateS.replay(1).autoConnect(1) { disposables.add(it) }
        disposables.add(appEventS.subscribe(appModel.events))
    }

    override fun close() = disposables.dispose()
}

/**
 * The model of a screen whose code is not in this app: it gives no state and sends no app event.
 */
fun <S, E> noModelFactory(): ModelFactory<S, E> = { _, _ -> Observable.never<S>() to Observable.never<AppEvent>() }
