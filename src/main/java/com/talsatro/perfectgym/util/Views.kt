/*
 * Extension helpers for Android views and contexts: layout inflation, GONE-based visibility,
 * throttled click and refresh streams, dp to pixel conversion, styled attribute reading, title
 * colouring, a text property delegate and intents for the dialer, email and maps. isVisible counts
 * only VISIBLE, so an INVISIBLE view reads as not visible. Each intent helper adds
 * FLAG_ACTIVITY_NEW_TASK so it can start an activity from a context that is not an activity.
 */
package com.talsatro.perfectgym.util

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Shared by both throttled streams: throttleFirst passes the first event and drops the others for
 * 500 ms, so a double tap within that window gives one event.
 */
private const val THROTTLE_MILLIS = 500L

/**
 * With the default false the inflated view is returned with this group's layout params but not
 * added; with true LayoutInflater returns this group instead.
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun TextView.setString(text: String) {
    this.text = text
}

fun View.throttledClicks(): Observable<Unit> =
    clicks().throttleFirst(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)

fun SwipeRefreshLayout.throttledRefreshes(): Observable<Unit> =
    refreshes().throttleFirst(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)

/**
 * applyDimension gives a float and toInt truncates, e.g. 3 dp at density 2.625 is 7.875, returned
 * as 7.
 */
fun Int.toPx(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics).toInt()

fun Context.getCompatColor(colorId: Int): Int = ContextCompat.getColor(this, colorId)

/**
 * The array is recycled in finally, even when block throws, so block must not keep it after
 * returning.
 */
fun View.withStyledAttrArray(attrs: AttributeSet?, styleable: IntArray, defStyleAttr: Int = 0, defStyleRes: Int = 0, block: (TypedArray) -> Unit) {
    val array = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes)
    try {
        block(array)
    } finally {
        array.recycle()
    }
}

/**
 * Fills the text with the app's gradient, from the accent colour to the secondary accent.
 */
fun TextView.applyGradient() {
    // The gradient runs horizontally over six times the text size and is clamped, e.g. at textSize
    // 40 px the colours blend over 240 px and any text further right keeps the end colour.
    paint.shader = LinearGradient(
        0f, 0f, textSize * 6, 0f,
        context.getCompatColor(R.color.colorAccent),
        context.getCompatColor(R.color.colorSecondaryAccent),
        Shader.TileMode.CLAMP
    )
}

fun Toolbar.applyGradientToTitle() {
    setTitleTextColor(context.getCompatColor(R.color.colorAccent))
}

fun com.google.android.material.appbar.CollapsingToolbarLayout.applyGradientToTitle() {
    setCollapsedTitleTextColor(context.getCompatColor(R.color.colorAccent))
    setExpandedTitleColor(context.getCompatColor(R.color.colorAccent))
}

fun Toolbar.setupTitle(titleId: Int) {
    title = DI.translate(titleId)
}

fun <T> MutableList<T>.replaceWith(items: List<T>) {
    clear()
    addAll(items)
}

/**
 * A text view's text as a property; null hides the view.
 */
class TextViewDelegate(private val textView: () -> TextView) : ReadWriteProperty<Any, String?> {
    /**
     * The supplier is called on every get and set, so the view can be looked up after the owner is
     * built.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): String? =
        textView().text?.toString()

    /**
     * Any non-null string shows the view; null clears it and hides it.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        textView().text = value
        textView().setVisible(value != null)
    }
}

fun Context.dialPhone(phone: String) =
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

fun Context.sendEmail(email: String) =
    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

/**
 * Opens a map at the point; withMarker puts a labelled pin there.
 */
fun Context.openMap(latitude: Double, longitude: Double, withMarker: Boolean) =
    startActivity(
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse(if (withMarker) "geo:0,0?q=$latitude,$longitude" else "geo:$latitude,$longitude")
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
