/*
 * Shows the next CALENDAR_DAYS dates as a horizontal RecyclerView, built from the state's today.
 * selectedDate is shared by render, selectDate and the adapter's click handler. Every change to it
 * calls notifyDataSetChanged, so every cell is rebound and recoloured. Only a tap on a cell emits
 * an event; render and selectDate move the selection silently.
 */
package com.talsatro.perfectgym.classes

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle

/**
 * Today plus 30 more days: offsets 0 to 30.
 */
private const val CALENDAR_DAYS = 31L

/**
 * A strip of the days from today to 30 days on; a tap selects a day and sends SelectDay.
 */
class ClassesCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs),
    PGView<Classes.State, Classes.Event.SelectDay> {

    override val events: Relay<Classes.Event.SelectDay> = PublishRelay.create()

    /**
     * Filled in order from today, so the first entry is the day the strip was built for.
     */
    private val days = mutableListOf<LocalDate>()

    /**
     * Readable from outside, but changed only inside this view.
     */
    var selectedDate: LocalDate? = null
        private set

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = DayAdapter()
    }

    /**
     * Rebuilds the days when today changes; a selection before today moves to today.
     */
    override fun render(state: Classes.State?) {
        val today = state?.today ?: return
        // With the same today, the days and the selection stay as they are. For example, if the
        // strip starts on 5 May and today is 5 May, nothing is rebuilt.
        if (days.firstOrNull() == today) return
        days.clear()
        (0 until CALENDAR_DAYS).mapTo(days) { today.plusDays(it) }
        // The != false test is true when selectedDate is null or lies before today. Both cases
        // move the selection to today: a selection of 3 May with today on 5 May becomes 5 May. A
        // later date is kept, even one past the last cell.
        if (selectedDate?.isBefore(today) != false) selectedDate = today
        adapter?.notifyDataSetChanged()
    }

    /**
     * Moves the selection and brings the day into view, without an event.
     */
    fun selectDate(date: LocalDate) {
        if (date == selectedDate) return
        selectedDate = date
        adapter?.notifyDataSetChanged()
        // indexOf gives -1 for a date outside the strip. The selection still moves, but the strip
        // does not scroll.
        days.indexOf(date).takeIf { it >= 0 }?.let { scrollToPosition(it) }
    }

    private inner class DayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                // Each cell is a fixed 48dp wide TextView, built in code instead of inflated.
                layoutParams = RecyclerView.LayoutParams(48.toPx(context), ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER
                setPadding(0, 8.toPx(context), 0, 8.toPx(context))
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val date = days[position]
            val isSelected = date == selectedDate
            (holder.itemView as TextView).apply {
                // Two lines: the short weekday name in the app's locale, then the day of the
                // month.
                text = "${date.dayOfWeek.getDisplayName(TextStyle.SHORT, DI.provideLocale())}\n${date.dayOfMonth}"
                setBackgroundResource(if (isSelected) R.color.colorAccent else R.color.colorPrimary)
                setTextColor(context.getCompatColor(if (isSelected) R.color.colorPrimary else R.color.colorRegular))
                setOnClickListener {
                    // Tapping the already selected day skips the redraw, but the SelectDay event
                    // below is still sent.
                    if (date != selectedDate) {
                        selectedDate = date
                        notifyDataSetChanged()
                    }
                    events.accept(Classes.Event.SelectDay(date))
                }
            }
        }

        override fun getItemCount(): Int = days.size
    }
}
