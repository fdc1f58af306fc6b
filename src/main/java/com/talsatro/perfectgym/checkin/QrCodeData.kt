package com.talsatro.perfectgym.checkin

// Declared for the check-in output; check-in has no code in this app.
class QrCodeData
