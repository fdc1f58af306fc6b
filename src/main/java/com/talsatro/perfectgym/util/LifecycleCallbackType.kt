/*
 * Names the activity lifecycle callbacks, from create to destroy.
 */
package com.talsatro.perfectgym.util

enum class LifecycleCallbackType { CREATE, START, RESUME, PAUSE, STOP, DESTROY }
