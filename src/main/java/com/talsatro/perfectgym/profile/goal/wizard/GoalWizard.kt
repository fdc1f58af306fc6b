package com.talsatro.perfectgym.profile.goal.wizard

// Only the types DI names: this screen's code is not in this app.
interface GoalWizard {
    class State
    class Event
}
