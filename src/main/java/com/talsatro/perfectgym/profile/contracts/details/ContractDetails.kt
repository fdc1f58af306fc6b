package com.talsatro.perfectgym.profile.contracts.details

// Only the types DI names: this screen's code is not in this app.
interface ContractDetails {
    class State
    class Event
}
