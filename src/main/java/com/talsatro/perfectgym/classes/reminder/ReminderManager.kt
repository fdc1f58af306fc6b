package com.talsatro.perfectgym.classes.reminder

// Declared for DI; class reminders have no code in this app.
class ReminderManager
