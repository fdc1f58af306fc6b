package com.talsatro.perfectgym.widget

/**
 * What a Section shows: its name and, when not null, a description under it.
 */
data class SectionState(val name: String, val description: String?)
