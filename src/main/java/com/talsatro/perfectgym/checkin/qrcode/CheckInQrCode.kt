package com.talsatro.perfectgym.checkin.qrcode

// Only the types DI names: this screen's code is not in this app.
interface CheckInQrCode {
    class State
    class Event
}
