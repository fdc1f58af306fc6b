package com.talsatro.perfectgym.profile.goal

// Only the types DI names: this screen's code is not in this app.
interface Goal {
    class State
    class Event
}
