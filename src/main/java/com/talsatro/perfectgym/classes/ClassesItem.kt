/*
 * Wraps a ClassesDetails as an Item keyed by its id, with the date computed by getDate.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.ClassesDetails

private data class ClassesItem(override val id: Long, val details: ClassesDetails) : Item() {
    override val date = getDate(details)
}

fun ClassesDetails.toItem(): Item = ClassesItem(id, this)
