package com.talsatro.perfectgym.clubs.filter

// Only the types DI names: this screen's code is not in this app.
interface ClubsFilter {
    class State
    class Event
}
