package com.talsatro.perfectgym.profile.perfectscore

// Only the types DI names: this screen's code is not in this app.
interface PerfectScore {
    class State
    class Event
}

class PerfectScoreLevelType
