package com.talsatro.perfectgym.clubgames

// Only the types DI names: this screen's code is not in this app.
interface JoinGame {
    class State
    class Event
}
