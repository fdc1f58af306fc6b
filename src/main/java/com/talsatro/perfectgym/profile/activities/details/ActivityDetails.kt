package com.talsatro.perfectgym.profile.activities.details

// Only the types DI names: this screen's code is not in this app.
interface ActivityDetails {
    class State
    class Event
}
