package com.talsatro.perfectgym.profile.products

// Only the types DI names: this screen's code is not in this app.
interface Products {
    class State
    class Event
}
