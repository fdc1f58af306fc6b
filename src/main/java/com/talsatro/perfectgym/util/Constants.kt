/*
 * Shared app-wide constants: fixed instants used as time bounds, period lengths in days, minutes
 * and milliseconds, payment and freeze callback URIs, notification channel IDs, delays and a
 * tracking service type name.
 */
package com.talsatro.perfectgym.util

import org.threeten.bp.Instant

val EPOCH: Instant = Instant.EPOCH
val YEAR_3000: Instant = Instant.parse("3000-01-01T00:00:00Z")
val YEAR_2021 = Instant.parse("2021-01-01T00:00:00Z")

const val CLASSES_BOOKING_PERIOD_DAYS = 30L

const val WEEK_DAYS = 7

/**
 * Minute counts assume a 365-day year and a 30-day month, so YEAR_IN_MINUTES is 525,600 and
 * MONTH_IN_MINUTES is 43,200.
 */
const val YEAR_IN_MINUTES = 24 * 60 * 365
const val MONTH_IN_MINUTES = 24 * 60 * 30
const val WEEK_IN_MINUTES = 24 * 60 * 7
const val DAY_IN_MINUTES = 24 * 60

const val PRODUCT_PAYMENT_CALLBACK = "app-00000000-0000-0000-0000-000000000000://payment.finished/product"

const val CONTRACT_PAYMENT_CALLBACK = "app-00000000-0000-0000-0000-000000000000://payment.finished/contract"

const val CONTRACT_FREEZE_CALLBACK = "app-00000000-0000-0000-0000-000000000000://freeze.contract"

const val SPLASH_SCREEN_DELAY_MILLIS = 1000L

/**
 * 7 * 24 * 3600 * 1000L is 604,800,000 ms, one week. The final Long factor makes the result a
 * Long.
 */
const val OUTDATED_CLASSES_GRACE_PERIOD_MILLIS = 7 * 24 * 3600 * 1000L

const val UPCOMING_CHARGES_PERIOD_MONTHS = 1L

const val PUSH_NOTIFICATIONS_CHANNEL_ID = "PushNotifications"
const val CLASS_REMINDER_CHANNEL_ID = "ClassReminders"

const val CURRENT_TIME_FAST_INTERVAL = 5 * 60L

const val HIDE_SUCCEED_CHARGES_DELAY_MILLIS = 5000L

const val PERFECT_GYM_TRACKING_SERVICE_TYPE = "PerfectGym"
