package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.R

/**
 * Class tags that the app names in the user's language; other tags keep the name they have.
 */
enum class ClassesTag(private val nameId: Int) {
    Yoga(R.string.android_classes_tag_yoga),
    Cardio(R.string.android_classes_tag_cardio),
    Strength(R.string.android_classes_tag_strength),
    Dance(R.string.android_classes_tag_dance),
    Cycling(R.string.android_classes_tag_cycling),
    Pilates(R.string.android_classes_tag_pilates);

    fun translatedTag(translate: Translator): String = translate(nameId)

    companion object {
        /**
         * Matches the tag's name ignoring case and surrounding spaces, e.g. " yoga" gives Yoga.
         */
        fun getTag(name: String): ClassesTag? = values().firstOrNull { it.name.equals(name.trim(), ignoreCase = true) }
    }
}
