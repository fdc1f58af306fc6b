package com.talsatro.perfectgym.profile.referrals.prizedetails

// Only the types DI names: this screen's code is not in this app.
interface ReferralPrizeDetails {
    class State
    class Event
}
