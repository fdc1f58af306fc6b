package com.talsatro.perfectgym.profile.referrals

// Only the types DI names: this screen's code is not in this app.
interface Referrals {
    class State
    class Event
}
