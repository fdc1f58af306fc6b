package com.talsatro.perfectgym.welcome

// Only the types DI names: this screen's code is not in this app.
interface Welcome {
    class State
    class Event
}
