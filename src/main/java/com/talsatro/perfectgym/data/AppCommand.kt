package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.Screen

/**
 * What the app model asks the platform side to do.
 */
sealed class AppCommand {
    data class Navigate(val screen: Screen, val clearStack: Boolean = false, val animate: Boolean = true) : AppCommand()
    data class Show(val dialog: ShowDialog) : AppCommand()
    data class OpenBrowser(val url: String) : AppCommand()
}

/**
 * A dialog that the app model asks to show.
 */
sealed class ShowDialog {
    object CompanyUnavailable : ShowDialog()
}
