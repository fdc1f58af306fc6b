package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

/**
 * A model takes events of type E and gives states of type S until it is closed.
 */
interface PGModel<S, E> : AutoCloseable {
    val states: Observable<S>
    val events: Relay<E>
}

/**
 * The app-wide model: screen models read its output and send their app events to it.
 */
interface PGAppModel : PGModel<Nothing, AppEvent> {
    val output: AppModelOutput
}
