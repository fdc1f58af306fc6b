package com.talsatro.perfectgym.checkin

// Only the types DI names: this screen's code is not in this app.
interface CheckInSelection {
    class State
    class Event
}
