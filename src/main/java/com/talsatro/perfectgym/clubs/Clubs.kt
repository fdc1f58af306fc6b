package com.talsatro.perfectgym.clubs

// Only the types DI names: this screen's code is not in this app.
interface Clubs {
    class State
    class Event
}
