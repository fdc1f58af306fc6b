package com.talsatro.perfectgym.classes.filter

// Only the types DI names: this screen's code is not in this app.
interface ClassesFilter {
    class State
    class Event
}
