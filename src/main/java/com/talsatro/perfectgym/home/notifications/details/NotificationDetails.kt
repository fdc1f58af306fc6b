package com.talsatro.perfectgym.home.notifications.details

// Only the types DI names: this screen's code is not in this app.
interface NotificationDetails {
    class State
    class Event
}
