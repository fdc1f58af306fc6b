/*
 * Flattens the state's currentList into items, a day-header row followed by that day's classes.
 * detailsById finds each class's details when a row is bound. renderedList skips rebuilding for an
 * unchanged list. A scroll listener sends SelectDay when the date of the top row changes, but only
 * after the member has dragged the list. scrollToDate resets that flag, so scrolling from code
 * sends nothing until the next drag. ClassesHolder turns each box's button events into Classes
 * events: starting a booking or unbooking, or opening the class's details.
 */
package com.talsatro.perfectgym.classes

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.booking.BookingFlow
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.getDisplayLocalizedLongDate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle

/**
 * A row of the classes list: a day's header or one class.
 */
abstract class Item {
    /**
     * Links a row to its entry in detailsById, and tells day headers apart from classes.
     */
    abstract val id: Long
    /**
     * The row's day. The scroll listener sends it as the selected day when the row reaches the
     * top.
     */
    abstract val date: LocalDate
}

/**
 * Serves as the key selector when render groups the classes by day.
 */
fun getDate(details: ClassesDetails): LocalDate = details.date

/**
 * Its id is negative, so it never equals a class's id.
 */
data class DayItem(override val date: LocalDate) : Item() {
    /**
     * For example, epoch day 19000 gives id -19001.
     */
    override val id: Long = -1 - date.toEpochDay()
}

/**
 * Header rows and class rows use separate view types, so each kind gets its own holder.
 */
private const val DAY_VIEW_TYPE = 0
private const val CLASSES_VIEW_TYPE = 1

/**
 * The classes grouped by day. Scrolling by hand to another day sends SelectDay; scrollToDate does
 * not.
 */
class ClassesListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    PGView<Classes.State, Classes.Event> {

    override val events: Relay<Classes.Event> = PublishRelay.create()

    private val items = mutableListOf<Item>()
    /**
     * Rebuilt on each new list. Binding looks a class up here by the row's id.
     */
    private var detailsById: Map<Long, ClassesDetails> = emptyMap()
    private var renderedList: List<ClassesDetails>? = null
    /**
     * The day last sent or scrolled to. SelectDay is sent only when the top row's date differs
     * from it.
     */
    private var firstVisibleDate: LocalDate? = null
    /**
     * Set on a drag, and reset only by scrollToDate. A fling that follows a drag therefore still
     * counts as the member's scroll.
     */
    private var isScrolledByUser = false

    private val listLayoutManager = LinearLayoutManager(context)
    private val recyclerView = RecyclerView(context)
    private val emptyText = TextView(context)
    /**
     * Used to send ReloadClassesFinished after render has returned.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        recyclerView.layoutManager = listLayoutManager
        recyclerView.adapter = ItemsAdapter()
        addView(recyclerView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        emptyText.text = DI.translate(R.string.android_classes_empty_list)
        emptyText.gravity = Gravity.CENTER
        emptyText.setTextColor(context.getCompatColor(R.color.colorGray))
        emptyText.setVisible(false)
        addView(emptyText, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.CENTER))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) isScrolledByUser = true
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!isScrolledByUser) return
                // An empty list reports no first visible position, so getOrNull gives null and
                // nothing is sent.
                val date = items.getOrNull(listLayoutManager.findFirstVisibleItemPosition())?.date ?: return
                if (date != firstVisibleDate) {
                    firstVisibleDate = date
                    events.accept(Classes.Event.SelectDay(date))
                }
            }
        })
    }

    /**
     * A new list replaces the rows and then sends ReloadClassesFinished (posted to the main
     * thread, so not from inside the render).
     */
    override fun render(state: Classes.State?) {
        val list = state?.currentList
        // The empty text shows only for a loaded, empty list; a null list shows neither the text
        // nor any rows.
        emptyText.setVisible(list?.isEmpty() == true)
        // An equal list keeps the rows and does not send ReloadClassesFinished again.
        if (list == renderedList) return
        renderedList = list
        detailsById = list.orEmpty().associateBy { it.id }
        items.clear()
        // The sorted map puts the days in ascending order, and each day keeps its classes in input
        // order. Classes on 6 May and 5 May give: header 5 May, its classes, header 6 May, its
        // classes.
        list.orEmpty().groupBy(::getDate).toSortedMap().forEach { (date, classes) ->
            items.add(DayItem(date))
            classes.mapTo(items) { it.toItem() }
        }
        recyclerView.adapter?.notifyDataSetChanged()
        // A null list clears the rows without sending the event.
        if (list != null) mainHandler.post { events.accept(Classes.Event.ReloadClassesFinished) }
    }

    /**
     * Puts the day's header (or the next day's that has classes) at the top.
     */
    fun scrollToDate(date: LocalDate) {
        // Stops a running fling so it cannot carry the list away from the target row.
        recyclerView.stopScroll()
        isScrolledByUser = false
        // Counts the target as already sent, so the next drag sends SelectDay only once the top
        // row moves to another day.
        firstVisibleDate = date
        if (items.isEmpty()) return
        // With headers for 5 and 7 May, a target of 6 May lands on the 7 May header. A date after
        // every header falls back to the last row.
        val position = items.indexOfFirst { it is DayItem && !it.date.isBefore(date) }
        listLayoutManager.scrollToPositionWithOffset(if (position >= 0) position else items.lastIndex, 0)
    }

    /**
     * Lets a SwipeRefreshLayout around this view know whether the list can still scroll up.
     */
    override fun canScrollVertically(direction: Int): Boolean = recyclerView.canScrollVertically(direction)

    private inner class ItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // The view type follows the kind of item, so each row gets a matching holder.
        override fun getItemViewType(position: Int): Int = if (items[position] is DayItem) DAY_VIEW_TYPE else CLASSES_VIEW_TYPE

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == DAY_VIEW_TYPE) DayHolder(TextView(parent.context)) else ClassesHolder(ClassesDetailsBoxView(parent.context))

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            when (holder) {
                is DayHolder -> holder.bind(item.date)
                is ClassesHolder -> holder.bind(detailsById[item.id])
            }
        }

        override fun getItemCount(): Int = items.size
    }

    private inner class DayHolder(private val text: TextView) : RecyclerView.ViewHolder(text) {
        init {
            text.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            text.setPadding(16.toPx(context), 16.toPx(context), 16.toPx(context), 4.toPx(context))
            text.setTypeface(text.typeface, Typeface.BOLD)
            text.setTextColor(context.getCompatColor(R.color.colorRegular))
        }

        fun bind(date: LocalDate) {
            text.text = "${date.dayOfWeek.getDisplayName(TextStyle.FULL, DI.provideLocale())}, ${date.getDisplayLocalizedLongDate()}"
        }
    }

    /**
     * Joining a stream is done from the class's details, so its buttons open them.
     */
    private inner class ClassesHolder(private val box: ClassesDetailsBoxView) : RecyclerView.ViewHolder(box) {
        /**
         * The class bound to this holder. Taps and box events that arrive while it is null are
         * dropped.
         */
        private var details: ClassesDetails? = null

        init {
            val margin = 8.toPx(context)
            // The box gets 16dp side margins and 8dp above and below.
            box.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { setMargins(2 * margin, margin, 2 * margin, margin) }
            // A tap on the box itself, outside its buttons, opens the class's details.
            box.throttledClicks().subscribeForever { details?.let { events.accept(Classes.Event.ChooseDetails(it)) } }
            box.events.subscribeForever { event ->
                val details = details ?: return@subscribeForever
                when (event) {
                    // Sign-up and cancel start the booking flow for this class; the flow's dialog
                    // takes over from there.
                    ClassesDetailsBoxView.Event.Confirm -> events.accept(Classes.Event.Booking(BookingFlow.Event.StartBooking(details)))
                    ClassesDetailsBoxView.Event.Cancel -> events.accept(Classes.Event.Booking(BookingFlow.Event.StartUnbooking(details)))
                    ClassesDetailsBoxView.Event.JoinStream, ClassesDetailsBoxView.Event.SignUpToJoinStream ->
                        events.accept(Classes.Event.ChooseDetails(details))
                    is ClassesDetailsBoxView.Event.ChangeIsFavourite -> Unit
                }
            }
        }

        fun bind(details: ClassesDetails?) {
            this.details = details
            box.render(details.asBoxState(withButton = true, isRatingVisible = true))
        }
    }
}
