package com.talsatro.perfectgym

import java.io.Serializable

/**
 * A screen that the app can show, with what it shows; carried in the intent that starts it.
 */
sealed class Screen(val module: Module) : Serializable {
    data object Home : Screen(Module.HOME)
    data object Classes : Screen(Module.CLASSES)
    data class ClassesDetails(val classesId: Long) : Screen(Module.CLASSES)
    data class ClubDetails(val clubId: Long) : Screen(Module.CLUBS)
    data object PrivacySettings : Screen(Module.PROFILE)
}
