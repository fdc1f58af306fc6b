package com.talsatro.perfectgym.login.noPassword

// Only the types DI names: this screen's code is not in this app.
interface NoPassword {
    class State
    class Event
}
