package com.talsatro.perfectgym.clubs.details

// Only the types DI names: this screen's code is not in this app.
interface OpeningHours {
    class State
    class Event
}
