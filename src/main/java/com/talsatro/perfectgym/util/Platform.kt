package com.talsatro.perfectgym.util

// Types of platform services that DI names. Their features (location, permissions, photos, QR
// codes, notifications, sign-in with Facebook, performance logs, app rating) have no code in this
// app, so nothing here is provided; only what the app reads has members.

/**
 * Shows the user a short message, such as a failure.
 */
interface AlertPresenter {
    fun show(message: String)
}

class AppEvaluator
class DebugOptions
class EventLogger
class FacebookAuthenticator
class FirebasePerformanceInterceptor
class LocationPublisher
class LocationRequester
class NetworkStatusPublisher
class Notifier
class Permission
class PermissionsPublisher
class Photo
class PhotoSource
class PhotosPublisher
class QrCodeUtils
