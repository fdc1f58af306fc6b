package com.talsatro.perfectgym.profile.integrations

// Only the types DI names: this screen's code is not in this app.
interface Integrations {
    class State
    class Event
}
