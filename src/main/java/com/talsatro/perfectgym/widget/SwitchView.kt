/*
 * A labelled switch whose value lives in isChecked and flows out through events. The setter writes
 * the switch under the isSetInCode guard, so the change listener ignores writes made from code. A
 * user toggle goes through the listener back into the setter. Either path emits once. A tap
 * anywhere on the row toggles the switch.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.getCompatColor
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * A label (the android:text attribute) and a switch. isChecked is null until set; events sends the
 * new value on each toggle by the user and on each set of isChecked.
 */
class SwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val labelView = TextView(context)
    private val switchView = SwitchCompat(context)
    private val toggles = PublishRelay.create<Boolean>()
    /**
     * True only while the setter writes the switch, so the listener does not call the setter
     * again.
     */
    private var isSetInCode = false

    val events: Observable<Boolean> = toggles

    var isChecked: Boolean? = null
        set(value) {
            field = value
            isSetInCode = true
            // Null shows the switch unchecked while isChecked stays null, and nothing is emitted.
            switchView.isChecked = value == true
            isSetInCode = false
            value?.let { toggles.accept(it) }
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Only android:text is read from the XML attributes; index 0 is the only entry of the
        // one-element array.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            labelView.text = getText(0)
            recycle()
        }
        labelView.textSize = 16f
        labelView.setTextColor(context.getCompatColor(R.color.colorRegular))
        addView(labelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switchView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        switchView.setOnCheckedChangeListener { _, checked -> if (!isSetInCode) isChecked = checked }
        setOnClickListener { switchView.toggle() }
    }
}
