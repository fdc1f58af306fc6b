package com.talsatro.perfectgym.clubgames.challenge

// Only the types DI names: this screen's code is not in this app.
interface Challenge {
    class State
    class Event
}
