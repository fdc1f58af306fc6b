package com.talsatro.perfectgym.login.email

// Only the types DI names: this screen's code is not in this app.
interface Login {
    class State
    class Event
}
