package com.talsatro.perfectgym.profile

// Only the types DI names: this screen's code is not in this app.
interface Profile {
    class State
    class Event
}
