package com.talsatro.perfectgym.classes.details.participants

// Only the types DI names: this screen's code is not in this app.
interface ClassesParticipants {
    class State
    class Event
}
