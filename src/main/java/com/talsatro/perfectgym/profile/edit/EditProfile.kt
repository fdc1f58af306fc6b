package com.talsatro.perfectgym.profile.edit

// Only the types DI names: this screen's code is not in this app.
interface EditProfile {
    class State
    class Event
}
