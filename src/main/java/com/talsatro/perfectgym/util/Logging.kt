/*
 * Log levels, from the most detailed to the most severe.
 */
package com.talsatro.perfectgym.util

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }
