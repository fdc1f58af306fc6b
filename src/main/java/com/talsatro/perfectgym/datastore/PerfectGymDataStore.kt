/*
 * Pairs each stored setting with a BehaviorRelay seeded from SharedPreferences when the store is
 * built, so the streams replay what was saved. Every setter writes the preference and then pushes
 * the same value into its relay. The read functions hold the defaults: no token, no company, all
 * favourites off and the class reminder dialog on.
 */
package com.talsatro.perfectgym.datastore

import android.content.Context
import com.jakewharton.rxrelay2.BehaviorRelay
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import io.reactivex.Observable

/**
 * The app's small stored settings, in SharedPreferences. Each stream gives the current value at
 * once and then each change.
 */
class PerfectGymDataStore(context: Context) {

    /**
     * The application context is used so the store does not keep the Context it was given, such as
     * an Activity. This property must stay declared before the relays, whose initializers read
     * through it and run in declaration order.
     */
    private val preferences = context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * Each relay starts from what is stored now and changes only through the setters below. Writes
     * made to these preferences by other code never reach the streams.
     */
    private val userTokenRelay = BehaviorRelay.createDefault(readUserToken())
    private val selectedCompanyIdRelay = BehaviorRelay.createDefault(readSelectedCompanyId())
    private val favouritesSettingsRelay = BehaviorRelay.createDefault(readFavouritesSettings())
    private val classReminderDialogSettingsRelay = BehaviorRelay.createDefault(readClassReminderDialogSettings())

    /**
     * The session token of the signed-in member; empty for a guest.
     */
    val userTokenS: Observable<Optional<String>> = userTokenRelay.hide()
    /**
     * hide() returns a plain Observable, so callers cannot push values into the relays.
     */
    val selectedCompanyIdS: Observable<Optional<Long>> = selectedCompanyIdRelay.hide()
    val favouritesSettingsS: Observable<DbFavouritesSettings> = favouritesSettingsRelay.hide()
    val classReminderDialogSettingsS: Observable<DbClassReminderDialogSettings> =
        classReminderDialogSettingsRelay.hide()

    @Synchronized
    fun setUserToken(token: String) {
        preferences.edit().putString(USER_TOKEN, token).apply()
        userTokenRelay.accept(token.optional)
    }

    @Synchronized
    fun clearUserToken() {
        preferences.edit().remove(USER_TOKEN).apply()
        userTokenRelay.accept(Optional(null))
    }

    @Synchronized
    fun setSelectedCompanyId(companyId: Long?) {
        val editor = preferences.edit()
        // null removes the key rather than storing a number. That is how readSelectedCompanyId
        // tells "no company" apart from any stored id.
        if (companyId == null) editor.remove(SELECTED_COMPANY_ID) else editor.putLong(SELECTED_COMPANY_ID, companyId)
        editor.apply()
        selectedCompanyIdRelay.accept(companyId.optional)
    }

    @Synchronized
    fun setFavouritesSettings(settings: DbFavouritesSettings) {
        preferences.edit()
            .putBoolean(FAVOURITE_CLASSES, settings.isFavouriteClassesEnabled)
            .putBoolean(FAVOURITE_CLUBS, settings.isFavouriteClubsEnabled)
            .putBoolean(FAVOURITE_TRAINERS, settings.isFavouriteTrainersEnabled)
            .apply()
        favouritesSettingsRelay.accept(settings)
    }

    @Synchronized
    fun setClassReminderDialogSettings(settings: DbClassReminderDialogSettings) {
        preferences.edit().putBoolean(SHOW_CLASS_REMINDER_DIALOG, settings.shouldShowDialog).apply()
        classReminderDialogSettingsRelay.accept(settings)
    }

    /**
     * The class-reminder dialog was shown: it is not shown again.
     */
    fun setClassReminderDialogShown() = setClassReminderDialogSettings(DbClassReminderDialogSettings(false))

    private fun readUserToken(): Optional<String> = preferences.getString(USER_TOKEN, null).optional

    /**
     * getLong needs a default, so contains decides first. A stored 0 reads back as 0, while a
     * missing key gives no id instead of the default.
     */
    private fun readSelectedCompanyId(): Optional<Long> =
        (if (preferences.contains(SELECTED_COMPANY_ID)) preferences.getLong(SELECTED_COMPANY_ID, 0) else null).optional

    private fun readFavouritesSettings() = DbFavouritesSettings(
        preferences.getBoolean(FAVOURITE_CLASSES, false),
        preferences.getBoolean(FAVOURITE_CLUBS, false),
        preferences.getBoolean(FAVOURITE_TRAINERS, false)
    )

    private fun readClassReminderDialogSettings() =
        DbClassReminderDialogSettings(preferences.getBoolean(SHOW_CLASS_REMINDER_DIALOG, true))

    private companion object {
        const val NAME = "perfectgym"
        const val USER_TOKEN = "userToken"
        const val SELECTED_COMPANY_ID = "selectedCompanyId"
        const val FAVOURITE_CLASSES = "favouriteClassesEnabled"
        const val FAVOURITE_CLUBS = "favouriteClubsEnabled"
        const val FAVOURITE_TRAINERS = "favouriteTrainersEnabled"
        const val SHOW_CLASS_REMINDER_DIALOG = "showClassReminderDialog"
    }
}
