package com.talsatro.perfectgym.util

/**
 * Wraps a value that may be missing, so that it can travel through Rx streams, which take no null.
 */
data class Optional<out T>(val value: T?)

val <T> T?.optional: Optional<T>
    get() = Optional(this)

fun <T> Optional<T>.isNull(): Boolean = value == null

fun Any?.isNull(): Boolean = this == null

fun Boolean?.orFalse(): Boolean = this ?: false

fun Boolean?.getOptional(): Optional<Boolean> = Optional(this)
