package com.talsatro.perfectgym.membership.find.confirm

// Only the types DI names: this screen's code is not in this app.
interface FindMembershipConfirmEmail {
    class State
    class Event
}
