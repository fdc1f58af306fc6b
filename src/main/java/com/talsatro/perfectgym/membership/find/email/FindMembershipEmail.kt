package com.talsatro.perfectgym.membership.find.email

// Only the types DI names: this screen's code is not in this app.
interface FindMembershipEmail {
    class State
    class Event
}
