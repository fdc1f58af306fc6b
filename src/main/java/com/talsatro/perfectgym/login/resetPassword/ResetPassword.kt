package com.talsatro.perfectgym.login.resetPassword

// Only the types DI names: this screen's code is not in this app.
interface ResetPassword {
    class State
    class Event
}
