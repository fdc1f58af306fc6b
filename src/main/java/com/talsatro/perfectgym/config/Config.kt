package com.talsatro.perfectgym.config

/**
 * The app's build-time settings. multiCompany: a member may switch between companies. apiUrl: the
 * server the app talks to.
 */
data class Config(
    val multiCompany: Boolean,
    val apiUrl: String
)
