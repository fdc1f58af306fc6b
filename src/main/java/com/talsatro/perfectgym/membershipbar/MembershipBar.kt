package com.talsatro.perfectgym.membershipbar

// Only the types DI names: this screen's code is not in this app.
interface MembershipBar {
    class State
    class Event
}
