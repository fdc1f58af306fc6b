/*
 * Provides a date field that opens a date picker when its text field is tapped and keeps the
 * picked day in date. Setting date, whether from code or from the picker callback, rewrites the
 * text as a long localized date.
 */
package com.talsatro.perfectgym.widget

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.databinding.DateInputLayoutBinding
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.getDisplayLocalizedLongDate
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import org.threeten.bp.LocalDate

class DateInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var date: LocalDate? = null
        set(value) {
            field = value
            // A null date clears the text field.
            binding.dateEditText.setText(value?.getDisplayLocalizedLongDate())
        }

    // DatePicker months are zero-based
    private val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        date = LocalDate.of(year, monthOfYear + 1, dayOfMonth)
    }

    private val binding: DateInputLayoutBinding

    init {
        inflate(R.layout.date_input_layout, true)
        binding = DateInputLayoutBinding.bind(this)
        binding.dateEditText.throttledClicks()
            .subscribeForever { context.showDatePicker() }
    }

    private fun Context.showDatePicker() {
        // With no date chosen, the picker opens on today.
        val selectedDate = date ?: LocalDate.now()
        DatePickerDialog(
            this,
            onDateSetListener,
            selectedDate.year,
            selectedDate.monthValue - 1,
            selectedDate.dayOfMonth
        )
            .show()
    }
}
