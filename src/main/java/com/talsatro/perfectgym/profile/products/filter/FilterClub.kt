package com.talsatro.perfectgym.profile.products.filter

// Only the types DI names: this screen's code is not in this app.
interface FilterClub {
    class State
    class Event
}
