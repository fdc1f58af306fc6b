package com.talsatro.perfectgym

import io.reactivex.Observable

/**
 * A view that renders states of type S and sends the user's actions as events of type E.
 */
interface PGView<S, E> : PGRender<S> {
    val events: Observable<E>
}
