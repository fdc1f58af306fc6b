package com.talsatro.perfectgym.classes.rating

// Only the types DI names: this screen's code is not in this app.
interface RateClass {
    class State
    class Event
}
