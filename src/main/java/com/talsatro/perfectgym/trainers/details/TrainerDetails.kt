package com.talsatro.perfectgym.trainers.details

// Only the types DI names: this screen's code is not in this app.
interface TrainerDetails {
    class State
    class Event
}
