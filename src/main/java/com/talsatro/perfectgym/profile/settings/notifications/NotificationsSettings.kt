package com.talsatro.perfectgym.profile.settings.notifications

// Only the types DI names: this screen's code is not in this app.
interface NotificationsSettings {
    class State
    class Event
}
