package com.talsatro.perfectgym.profile.integrations.details

// Only the types DI names: this screen's code is not in this app.
interface IntegrationDetails {
    class State
    class Event
}
