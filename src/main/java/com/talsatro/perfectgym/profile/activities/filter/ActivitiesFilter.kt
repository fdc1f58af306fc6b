package com.talsatro.perfectgym.profile.activities.filter

// Only the types DI names: this screen's code is not in this app.
interface ActivitiesFilter {
    class State
    class Event
}
