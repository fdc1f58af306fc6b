package com.talsatro.perfectgym.login.resetPasswordSuccess

// Only the types DI names: this screen's code is not in this app.
interface ResetPasswordSuccess {
    class State
    class Event
}
