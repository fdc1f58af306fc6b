package com.talsatro.perfectgym.profile.settings.reminders

// Only the types DI names: this screen's code is not in this app.
interface ClassReminder {
    class State
    class Event
}
