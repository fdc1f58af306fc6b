package com.talsatro.perfectgym.util

import android.content.Context

/**
 * Gives the text of a string or plurals resource; quantity picks the plural form, args fill the
 * placeholders.
 */
interface Translator {
    operator fun invoke(id: Int, quantity: Int? = null, vararg args: Any): String
}

class ResourcesTranslator(private val context: Context) : Translator {
    override fun invoke(id: Int, quantity: Int?, vararg args: Any): String =
        if (quantity != null) context.resources.getQuantityString(id, quantity, *args)
        else context.resources.getString(id, *args)
}

/**
 * An error whose message is a string resource, shown to the user translated.
 */
class LocalizedException(val messageId: Int) : Exception() {
    override val message: String
        get() = com.talsatro.perfectgym.DI.translate(messageId)
}
