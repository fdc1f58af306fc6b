package com.talsatro.perfectgym.profile.settings

// Only the types DI names: this screen's code is not in this app.
class SettingsScreenState
class SettingsEvent
