package com.talsatro.perfectgym

/**
 * The part of the app that the screen on top belongs to.
 */
enum class Module {
    HOME,
    CLASSES,
    CLUBS,
    PROFILE,
    OTHER
}
