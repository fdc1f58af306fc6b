package com.talsatro.perfectgym.registration

// Only the types DI names: this screen's code is not in this app.
interface Registration {
    class State
    class Event
}
