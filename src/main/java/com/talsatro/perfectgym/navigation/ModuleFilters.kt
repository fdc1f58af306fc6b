package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Module
import io.reactivex.Observable

/**
 * The classes list shows only classes at the selected company's clubs; other lists, such as a
 * club's classes, show what they are given.
 */
fun Observable<Module>.shouldFilterByMembership(): Observable<Boolean> =
    map { it == Module.CLASSES }.distinctUntilChanged()

/**
 * The favourites settings narrow the classes list only.
 */
fun Observable<Module>.shouldFilterByFavourites(): Observable<Boolean> =
    map { it == Module.CLASSES }.distinctUntilChanged()
