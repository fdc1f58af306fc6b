/*
 * Draws a circular progress indicator: a filled white disc, an optional full background ring when
 * circle is true, and a foreground arc that sweeps clockwise from the top in proportion to
 * percent. The first init block reads styled attributes through styleView. The second init block
 * then builds both stroke paints from the resulting colors and widths. Setting percent, circle or
 * foregroundColorRes redraws the view, and a new foregroundColorRes also rebuilds the foreground
 * paint.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.Dimension
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.withStyledAttrArray

class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Each percent unit becomes 3.6 degrees of sweep in onDraw, so 100 gives a full ring.
     */
    var percent = 0
        set(value) {
            field = value
            invalidate()
        }

    @ColorRes private var backgroundColorRes = R.color.colorRegular
    @Dimension private var backgroundWidth = 2f

    /**
     * The color is held in the Paint, not read at draw time, so the setter rebuilds the foreground
     * paint using whatever foregroundWidth is at that moment.
     */
    @ColorRes var foregroundColorRes = R.color.colorSecondaryAccent
        set(value) {
            field = value
            foregroundPaint = createPaint(value, foregroundWidth)
            invalidate()
        }

    @Dimension var foregroundWidth = 10f

    var circle = false
        set(value) {
            field = value
            invalidate()
        }

    init {
        withStyledAttrArray(attrs, R.styleable.ProgressView, defStyleAttr) { styleView(it) }
    }

    private val backgroundPaint: Paint
    private var foregroundPaint: Paint
    private val whiteCirclePaint: Paint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    /**
     * This block runs after styleView, so the paints use the styled colors and widths. It also
     * replaces the foreground paint the setter built during styling, which was made before
     * pv_foregroundWidth was read.
     */
    init {
        backgroundPaint = createPaint(backgroundColorRes, backgroundWidth)
        foregroundPaint = createPaint(foregroundColorRes, foregroundWidth)
    }

    internal fun styleView(array: TypedArray) {
        percent = array.getInt(R.styleable.ProgressView_pv_percent, 0)
        backgroundColorRes = array.getResourceId(R.styleable.ProgressView_pv_backgroundColor, R.color.colorRegular)
        backgroundWidth = array.getDimension(R.styleable.ProgressView_pv_backgroundWidth, 2f)
        foregroundColorRes = array.getResourceId(R.styleable.ProgressView_pv_foregroundColor, R.color.colorSecondaryAccent)
        foregroundWidth = array.getDimension(R.styleable.ProgressView_pv_foregroundWidth, 10f)
    }

    private fun createPaint(@ColorRes colorRes: Int, width: Float): Paint {
        return Paint().apply {
            color = context.getCompatColor(colorRes)
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = width
            strokeCap = Paint.Cap.ROUND
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Inset the arcs by half the widest stroke so they are not clipped at the edges.
        val widthOffset = (if (foregroundWidth > backgroundWidth) {
            foregroundWidth
        } else backgroundWidth) / 2f
        // With the default widths of 10 and 2 the inset is 5, so on a 100 px square view the oval
        // spans from 5 to 95 on both axes.
        val start = 0f + widthOffset
        val end = width - widthOffset
        val bottom = height - widthOffset
        // The white paint uses FILL, so a full 360 degree sweep paints a solid disc under the
        // rings.
        canvas.drawArc(start, start, end, bottom, 270f, 360f, false, whiteCirclePaint)
        if (circle) {
            canvas.drawArc(start, start, end, bottom, 270f, 360f, false, backgroundPaint)
        }
        // The sweep starts at 270 degrees (the top) and runs clockwise. For example, percent 25
        // gives 90 degrees, a quarter ring ending at the right.
        canvas.drawArc(start, start, end, bottom, 270f, percent * 3.6f, false, foregroundPaint)
    }

}
