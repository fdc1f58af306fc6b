package com.talsatro.perfectgym.util

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso

private var picasso: Pair<Context, Picasso>? = null

/**
 * One loader for the application (a new one if the application is new).
 */
private fun ImageView.picasso(): Picasso {
    val application = context.applicationContext
    return picasso?.takeIf { it.first === application }?.second
        ?: Picasso.Builder(application).build().also { picasso = application to it }
}

/**
 * Loads the image at url into this view; without a url the placeholder (if any) is shown. size
 * resizes to a square of that many pixels.
 */
fun ImageView.loadImage(
    url: String?,
    placeholderId: Int? = null,
    circle: Boolean = false,
    centerCrop: Boolean = false,
    centerInside: Boolean = false,
    size: Int? = null
) {
    if (url.isNullOrEmpty()) {
        picasso().cancelRequest(this)
        if (placeholderId != null) setImageResource(placeholderId) else setImageDrawable(null)
        return
    }
    var request = picasso().load(url)
    if (placeholderId != null) request = request.placeholder(placeholderId).error(placeholderId)
    if (size != null) request = request.resize(size, size)
    if (size != null && centerCrop) request = request.centerCrop()
    if (size != null && centerInside) request = request.centerInside()
    if (circle) clipToOutline = true
    request.into(this)
}

/**
 * As loadImage; the placeholder stands while the image loads.
 */
fun ImageView.loadImageWithSpinner(url: String?, placeholderId: Int, centerCrop: Boolean = false) {
    scaleType = if (centerCrop) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
    loadImage(url, placeholderId)
}
