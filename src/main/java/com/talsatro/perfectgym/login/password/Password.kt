package com.talsatro.perfectgym.login.password

// Only the types DI names: this screen's code is not in this app.
interface Password {
    class State
    class Event
}
