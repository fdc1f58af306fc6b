package com.talsatro.perfectgym.membership

// Only the types DI names: this screen's code is not in this app.
interface Membership {
    class State
    class Event
}
