package com.talsatro.perfectgym.clubgames.competition

// Only the types DI names: this screen's code is not in this app.
interface Competition {
    class State
    class Event
}
