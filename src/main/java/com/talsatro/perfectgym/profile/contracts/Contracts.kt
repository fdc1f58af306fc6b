package com.talsatro.perfectgym.profile.contracts

// Only the types DI names: this screen's code is not in this app.
interface Contracts {
    class State
    class Event
}
