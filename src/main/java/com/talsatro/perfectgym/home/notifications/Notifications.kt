package com.talsatro.perfectgym.home.notifications

// Only the types DI names: this screen's code is not in this app.
interface Notifications {
    class State
    class Event
}
