/*
 * Hands the app model output and the screen's events straight to classesModelImpl, adding nothing.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.classes.Classes
import com.talsatro.perfectgym.classes.classesModelImpl
import com.talsatro.perfectgym.util.ModelFactory

val classesModelFactory: ModelFactory<Classes.State, Classes.Event> = { output, events -> classesModelImpl(output, events) }
