package com.talsatro.perfectgym.entitiesendpoint

/**
 * The body of a class rating: the class visit rated and its stars.
 */
data class RateClassParams(val classVisitId: Long, val rating: Int)
