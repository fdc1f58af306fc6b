package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.DI
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

fun <T> Observable<Optional<T>>.filterNotNull(): Observable<T> =
    filter { it.value != null }.map { it.value!! }

fun <T : Any> Observable<T>.startWithNull(): Observable<Optional<T>> =
    map<Optional<T>> { Optional(it) }.startWith(Optional<T>(null))

/**
 * Each item of this stream is replaced by the latest item of other; items before other's first are
 * dropped.
 */
fun <T : Any, R : Any> Observable<T>.mapToLatestFrom(other: Observable<R>): Observable<R> =
    withLatestFrom(other, BiFunction<T, R, R> { _, latest -> latest })

fun <T : Any, R : Any> Observable<T>.pairWithLatestFrom(other: Observable<R>): Observable<Pair<T, R>> =
    withLatestFrom(other, BiFunction<T, R, Pair<T, R>> { item, latest -> item to latest })

/**
 * Passes an item only while the latest item of other satisfies predicate.
 */
fun <T : Any, R : Any> Observable<T>.filterByOther(other: Observable<R>, predicate: (R) -> Boolean): Observable<T> =
    pairWithLatestFrom(other).filter { predicate(it.second) }.map { it.first }

/**
 * One subscription upstream for all subscribers, kept for the app's life; late subscribers get
 * only later items.
 */
fun <T> Observable<T>.shareEventsForever(): Observable<T> = publish().autoConnect()

/**
 * Like shareEventsForever, but a late subscriber first gets the latest item.
 */
fun <T> Observable<T>.shareStatesForever(): Observable<T> = replay(1).autoConnect()

fun <T> Observable<T>.subscribeForever(onNext: (T) -> Unit): Disposable = subscribe { onNext(it) }

fun <T> Observable<T>.subscribeForever(consumer: Consumer<in T>): Disposable = subscribe(consumer)

@JvmName("subscribeSourceForever")
fun <T> subscribeForever(source: Observable<out T>, consumer: Consumer<in T>): Disposable =
    source.subscribe(consumer)

@JvmName("subscribeSourceForever")
fun <T> subscribeForever(source: Observable<out T>, onNext: (T) -> Unit): Disposable =
    source.subscribe { onNext(it) }

/**
 * Emits once each time an item of first is followed by an item of second.
 */
fun afterEachOneInOrderS(first: Observable<Unit>, second: Observable<*>, scheduler: Scheduler): Observable<Unit> =
    first.observeOn(scheduler)
        .switchMap { second.observeOn(scheduler).take(1).map { Unit } }

fun <T> Observable<T>.logAny(tag: String, level: LogLevel = LogLevel.DEBUG): Observable<T> =
    doOnNext { DI.provideLogger()("$tag: $it", level) }
