package com.talsatro.perfectgym.clubs.map

// Only the types DI names: this screen's code is not in this app.
interface Map {
    class State
    class Event
}
