/*
 * The bar's state is its selected module, and its only event asks to select a module.
 */
package com.talsatro.perfectgym.bottombar

import com.talsatro.perfectgym.Module

interface BottomBar {
    data class State(val selected: Module)

    sealed class Event {
        data class Select(val module: Module) : Event()
    }
}
