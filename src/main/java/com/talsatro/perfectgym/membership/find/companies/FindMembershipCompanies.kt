package com.talsatro.perfectgym.membership.find.companies

// Only the types DI names: this screen's code is not in this app.
interface FindMembershipCompanies {
    class State
    class Event
}
