package com.talsatro.perfectgym.profile.activities

// Only the types DI names: this screen's code is not in this app.
interface Activities {
    class State
    class Event
}
