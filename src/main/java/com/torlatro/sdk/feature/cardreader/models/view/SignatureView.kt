/*
 * Records a handwritten signature from touch input, drawing it live and keeping the raw points of
 * each finished stroke. onTouchEvent sends every sample two ways: addPoint thins samples into the
 * current stroke's point list, and StrokeTracker fits cubic Bézier segments through the latest
 * three samples and stamps them, with speed-dependent widths, into StrokeBuffer's offscreen
 * bitmap. onDraw only copies that bitmap to the screen. On ACTION_UP the stroke is moved into
 * curveSink, whose callback tells the listener whether the total inked length is still under 5dp.
 * The signature getter snapshots curveSink, and onSizeChanged must run before anything can be
 * drawn.
 */
package com.torlatro.sdk.feature.cardreader.models.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import signature.SignatureData
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Captures a signature as a series of strokes drawn on a canvas.
 *
 * To retrieve the captured signature data, read [signature] which will
 * return a [SignatureData] instance containing the recorded strokes.
 *
 * The public accessors must be called from the main thread.
 */
class SignatureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    // only interact with the listener and the points on the main thread
    private var contentListener: ContentChangedListener? = null

    /**
     * Holds one point list per completed stroke. Its callback runs after each add and judges
     * shortness by strokeBuffer.totalLength, the rendered ink, rather than by the stored points.
     */
    private val curveSink = NotifyingList<List<Triple<Int, Int, Long>>> {
        // notify listener of list content change
        contentListener?.onContentChanged(isStrokeTooShort())
    }

    /**
     * Points of the stroke in progress, with coordinates truncated to Int and event timestamps. It
     * is empty again after every ACTION_UP.
     */
    private val points = mutableListOf<Triple<Int, Int, Long>>()
    private val strokeBuffer = StrokeBuffer()
    private val strokeTracker = StrokeTracker()
    /**
     * Evaluated on first use, which is the paint initialiser below. The theme primary colour wins
     * if it contrasts with white, then the accent, otherwise the fixed fallback.
     */
    private val defaultColor by lazy {
        val defaultColor = Color.rgb(34, 101, 169)
        // Exclude really bright colours
        val primaryThemeColor = getThemeColorOr(android.R.attr.colorPrimary, defaultColor)
        val secondary = getThemeColorOr(android.R.attr.colorAccent, defaultColor)
        when {
            hasContrastWithWhite(primaryThemeColor) -> primaryThemeColor
            hasContrastWithWhite(secondary) -> secondary
            else -> defaultColor
        }
    }
    /**
     * The stroke width set here only lasts until the first drawCurves call, which overwrites it
     * for each sample. A later colour change affects only new segments, because earlier ones are
     * already pixels in the bitmap.
     */
    private val paint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
        color = defaultColor
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 3f
    }

    /**
     * addPoint uses this as the minimum gap between recorded points. For example, a scaled slop of
     * 24 at density 3 gives 8.
     */
    private val touchSlop: Float =
        ViewConfiguration.get(context).scaledTouchSlop / context.resources.displayMetrics.density

    @get:ColorInt
    @setparam:ColorInt
    var color: Int
        get() {
            checkMainThread()
            return paint.color
        }
        set(value) {
            checkMainThread()
            paint.color = value
        }

    /**
     * Returns this view's content as a [SignatureData].
     * @return the signature.
     */
    val signature: SignatureData
        get() {
            checkMainThread()
            // Copies the outer list. Each stroke list inside was already copied from points at
            // ACTION_UP.
            return SignatureData(curveSink.items.toList())
        }

    private fun checkMainThread() {
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw IllegalStateException("Must be called from main thread")
        }
    }

    /**
     * The 5dp threshold is converted to pixels, for example 10 at density 2. totalLength sums over
     * all strokes and is not reset by resize.
     */
    private fun isStrokeTooShort() =
        strokeBuffer.totalLength <
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5f,
                    resources.displayMetrics
                )

    /**
     * Index 0 refers to the single requested attribute. The finally block recycles the array even
     * if getColor throws.
     */
    private fun getThemeColorOr(attr: Int, defaultColor: Int): Int {
        val typedArray = context.obtainStyledAttributes(intArrayOf(attr))
        return try {
            typedArray.getColor(0, defaultColor)
        } finally {
            typedArray.recycle()
        }
    }

    private fun hasContrastWithWhite(color: Int): Boolean {
        // Minimum contrast ratio against white
        val contrastWhiteOnBlack = 1.5
        // Contrast ratios run from 1 to 21, so a threshold of 1.5 rejects only colours very close
        // to white.
        return ColorUtils.calculateContrast(color, Color.WHITE) > contrastWhiteOnBlack
    }

    /**
     * The first point of a stroke is always kept because points is empty. After that, a sample is
     * kept only if it lies farther than touchSlop from the last kept point. For example, with last
     * (10,10), new (13,14) and a slop of 8, d is 5 and the sample is dropped. Drawing is
     * unaffected, since StrokeTracker receives every sample.
     */
    private fun addPoint(x: Float, y: Float, timestamp: Long) {
        val d = points.lastOrNull()?.let { p ->
            val dx = x - p.first
            val dy = y - p.second
            sqrt((dx * dx + dy * dy).toDouble())
        }
        if (d == null || d > touchSlop) {
            points.add(Triple(x.toInt(), y.toInt(), timestamp))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the bitmap. hasBitmap then returns false, so onDraw skips drawing.
        strokeBuffer.release()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Layout previews draw nothing.
        if (canvas != null && !isInEditMode && strokeBuffer.hasBitmap()) {
            strokeBuffer.drawBitmapTo(canvas, 0f, 0f, paint)
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size creates a fresh bitmap, so ink drawn so far disappears while curveSink and
        // totalLength keep their values.
        if (w > 0 && h > 0) {
            strokeBuffer.resize(w, h)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isEnabled && event != null) {
            val redraw = when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    // Batched historical samples are replayed oldest first, before the current
                    // sample, so curve fitting sees them in time order.
                    for (historicalSample in 0 until event.historySize) {
                        val x = event.getHistoricalX(historicalSample)
                        val y = event.getHistoricalY(historicalSample)
                        val timestamp = event.getHistoricalEventTime(historicalSample)

                        addPoint(x, y, timestamp)
                        strokeTracker.drawSegment(x, y, timestamp, strokeBuffer, paint)
                    }
                    addPoint(event.x, event.y, event.eventTime)
                    strokeTracker.drawSegment(event.x, event.y, event.eventTime, strokeBuffer, paint)
                    true
                }

                // start leaves previousPoint null, so the first MOVE sample only fills the window.
                // The first curve is drawn on the second MOVE sample.
                MotionEvent.ACTION_DOWN -> {
                    addPoint(event.x, event.y, event.eventTime)
                    strokeTracker.start(event.x, event.y, event.eventTime)
                    true
                }

                MotionEvent.ACTION_UP -> {
                    addPoint(event.x, event.y, event.eventTime)
                    // Copies the list before clearing it. Storing points itself would leave the
                    // committed stroke empty.
                    curveSink.addAndNotify(points.toList())
                    points.clear()
                    strokeTracker.reset()
                    true
                }

                else -> false
            }
            if (redraw) {
                invalidate()
            }
            // Every event is consumed while the view is enabled, so the view keeps receiving the
            // rest of the gesture.
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Registers a listener to be called when the signature content changes
     */
    fun setOnContentChangedListener(listener: ContentChangedListener?) {
        checkMainThread()
        // A newly set listener is called at once with the current state. The lambda overload wraps
        // its argument in a new object on each call, so it always passes this check.
        if (contentListener != listener) {
            contentListener = listener
            listener?.onContentChanged(isStrokeTooShort())
        }
    }

    /**
     * Registers a listener to be called when the signature content changes
     */
    fun setOnContentChangedListener(listener: (Boolean) -> Unit) =
        setOnContentChangedListener(ContentChangedListener {
            listener(it)
        })

    /**
     * Keeps a sliding window of the last two raw samples plus oldestPoint, which is where the last
     * drawn curve ended. penWidth is a smoothed speed value, and lastPenWidth is the width the
     * previous curve used.
     */
    private class StrokeTracker {
        var oldestPoint: Point? = null
        var previousPoint: Point? = null
        var latestPoint: Point? = null
        var penWidth: Float = 3f
        var lastPenWidth: Float = 3f

        fun start(x: Float, y: Float, timestamp: Long) {
            latestPoint = Point(x, y, timestamp)
            oldestPoint = latestPoint
        }

        fun drawSegment(x: Float, y: Float, timestamp: Long, strokeBuffer: StrokeBuffer, paint: Paint) {
            if (null != oldestPoint && null != previousPoint && null != latestPoint) {
                val nextPoint = Point(x, y, timestamp)
                val currentBezier =
                    BezierCurve(nextPoint, latestPoint!!, previousPoint!!, System.currentTimeMillis())
                // Speed is in pixels per millisecond. Equal timestamps make speedTo return -1, and
                // the current penWidth is used instead.
                val estimatedSpeed = nextPoint.speedTo(previousPoint!!).takeUnless { it < 0 } ?: penWidth
                val weightedPenWidth = estimatedSpeed * .5
                // Averages the old value with the new speed. For example, penWidth 3 and speed 1
                // give 2.0.
                val targetPenWidth = ((penWidth * .5) + weightedPenWidth).toFloat()
                // The pen profile is chosen by bitmap area and then maps the smoothed speed to a
                // clamped width.
                val newWidth: Float =
                    PenSize.selectForArea(strokeBuffer.getBufferHeight(), strokeBuffer.getBitmapWidth())
                        .widthForSpeed(targetPenWidth)
                val deltaWidth = newWidth - lastPenWidth
                // curvature is the speed from bn to bnMinus1. A value of 1.5 gives 3 × 20 = 60, so
                // 61 samples for t = 0..60/60.
                val drawPoints = max(1f, abs(currentBezier.curvature * 2)) * 20

                // Evaluates a cubic Bézier running from oldestPoint at t=0 through controlPoint1
                // and controlPoint2 to midPoint at t=1.
                strokeBuffer.drawCurves(
                    (0..drawPoints.toInt()).asSequence().map {
                        (it.toFloat() / drawPoints).let { t ->
                            val x = t * t * t * currentBezier.midPoint.x +
                                    3 * t * t * (1 - t) * currentBezier.controlPoint2.x +
                                    3 * t * (1 - t) * (1 - t) * currentBezier.controlPoint1.x +
                                    (1 - t) * (1 - t) * (1 - t) * oldestPoint!!.x
                            val y = t * t * t * currentBezier.midPoint.y +
                                    3 * t * t * (1 - t) * currentBezier.controlPoint2.y +
                                    3 * t * (1 - t) * (1 - t) * currentBezier.controlPoint1.y +
                                    (1 - t) * (1 - t) * (1 - t) * oldestPoint!!.y
                            // With newWidth 4 and lastPenWidth 3, widths rise from 4 at t=0 to 5
                            // at t=1, changing mostly near the end.
                            val signatureWidth = t * t * t * deltaWidth + newWidth
                            return@map StrokeBuffer.SamplePoint(
                                x,
                                y,
                                signatureWidth
                            )
                        }
                    }.toList(), paint
                )

                // The next curve starts where this one ended, so consecutive segments join without
                // gaps.
                oldestPoint = currentBezier.midPoint
                lastPenWidth = newWidth
                penWidth = targetPenWidth
            }
            // The window shifts on every call, including calls that draw nothing.
            previousPoint = latestPoint
            latestPoint = Point(x, y, timestamp)
        }

        // Restores the starting values so the next stroke's widths do not depend on this one.
        fun reset() {
            latestPoint = null
            previousPoint = null
            oldestPoint = null
            penWidth = 3f
            lastPenWidth = 3f
        }
    }

    private data class Point(val x: Float, val y: Float, val timestamp: Long) {
        fun distanceTo(other: Point): Float {
            val dx: Float = x - other.x
            val dy: Float = y - other.y
            return sqrt(((dx * dx) + (dy * dy)).toDouble()).toFloat()
        }

        /**
         * Returns the point one third of the way from this toward other. From (0,0) toward (3,0)
         * it gives (1,0). oneThirdTo goes two thirds of the way, giving (2,0).
         */
        fun twoThirdsTo(other: Point, timestamp: Long) = Point(
            (x * 0.6666667f) + (other.x * 0.33333334f),
            (y * 0.6666667f) + (other.y * 0.33333334f),
            timestamp
        )

        fun midpointTo(other: Point, timestamp: Long) =
            Point((x * 1 / 2) + (other.x * 1 / 2), (y * 1 / 2) + (other.y * 1 / 2), timestamp)

        fun oneThirdTo(other: Point, timestamp: Long) = Point(
            (x * 0.33333334f) + (other.x * 0.6666667f),
            (y * 0.33333334f) + (other.y * 0.6666667f),
            timestamp
        )

        /**
         * The result is negative if other is later. Callers treat any negative value as "no
         * speed".
         */
        fun speedTo(other: Point): Float {
            // speed isn't velocity, so we don't need the directionally correct change here
            val dt = timestamp - other.timestamp
            return if (0L != dt) {
                distanceTo(other) / dt
            } else -1f
        }
    }

    /**
     * bnMinus2 is the oldest of the three points and bn the newest. With bnMinus2 (0,0), bnMinus1
     * (3,0) and bn (3,3), controlPoint1 is (2,0), controlPoint2 is (1,0), chordPoint is (3,1) and
     * midPoint is (2,0.5). The timestamp only stamps these derived points.
     */
    private data class BezierCurve(val bn: Point, val bnMinus1: Point, val bnMinus2: Point, val timestamp: Long) {
        private val startPoint = bnMinus1

        // val endPoint, the point which the line finishes
        private val endPoint = bnMinus2

        // controlPoint1, the first control point for the bezier curve
        val controlPoint1: Point = bnMinus1.twoThirdsTo(bnMinus2, timestamp)

        // controlPoint2, the second control point for the bezier curve
        val controlPoint2 = bnMinus1.oneThirdTo(bnMinus2, timestamp)

        // the main point around which the control points are derived
        val anchor = bnMinus1
        val origin = bn
        val chordPoint = bnMinus1.twoThirdsTo(bn, timestamp)
        val midPoint = controlPoint2.midpointTo(chordPoint, timestamp)
        val curvature = bn.speedTo(bnMinus1)
    }

    private class NotifyingList<T>(val callback: () -> Unit) {
        val items = mutableListOf<T>()

        fun addAndNotify(o: T) {
            val initialSize = items.size
            items.add(o)
            // Adding to a MutableList always grows it, so the callback fires on every add.
            if (initialSize != items.size)
                callback()
        }
    }

    private enum class PenSize(val scale: Float, val maxWidth: Float, val minWidth: Float, val areaThreshold: Float) {
        Small(0.10f, 4f, 1f, 0f),
        Medium(0.20f, 5f, 2f, 95_000f),
        Large(1.30f, 8f, 2f, 250_000f),
        Xlarge(2.80f, 11f, 3f, 600_000f);

        /**
         * With d = f/scale, the formula reduces to 2·sqrt(8/d) − (d/5)^9, so faster movement gives
         * thinner lines. For Medium, f=0.2 gives d=1 and about 5.66, clamped to 5. f=2 gives d=10
         * and about −510, clamped to 2. The 0f branch avoids dividing by zero.
         */
        fun widthForSpeed(f: Float): Float {
            val width = when (f) {
                0f -> maxWidth
                else -> with((f / scale).toDouble()) {
                    sqrt(8 * this / this.pow(2)) * 2 - (this / 5).pow(9)
                }.toFloat()
            }
            return max(min(width, maxWidth), minWidth)
        }

        companion object {
            /**
             * Starts from Small and moves to each later entry whose threshold is below the area.
             * The thresholds ascend, so the largest qualifying one wins. 1080×600 = 648000 selects
             * Xlarge, and 400×300 selects Medium. A zero area, meaning no bitmap, stays Small.
             */
            fun selectForArea(height: Int, width: Int): PenSize =
                values().reduce { acc, next ->
                    if (height * width > next.areaThreshold) {
                        next
                    } else {
                        acc
                    }
                }
        }
    }

    private class StrokeBuffer {
        var canvas: Canvas? = null
        var bitmap: Bitmap? = null
        var totalLength: Int = 0

        fun resize(width: Int, height: Int) {
            // The condition is true when there is no bitmap or when its size differs. Otherwise
            // the existing bitmap is cleared instead of replaced.
            if (bitmap?.run {
                    this.width != width || this.height != height
                } != false) {
                bitmap?.recycle()
                bitmap = null
                canvas = null
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                canvas = bitmap?.let {
                    Canvas(it)
                } ?: throw IllegalStateException()
            } else if (bitmap?.run {
                    this.width == width && this.height == height
                } == true) {
                bitmap?.eraseColor(Color.TRANSPARENT)
            }
        }

        /**
         * Floors each coordinate before measuring and truncates the result. For example, (0.9,0)
         * to (2.1,0) gives 2.
         */
        private fun distance(a: SamplePoint, b: SamplePoint) =
            hypot(abs(floor(a.x) - floor(b.x)), abs(floor(a.y) - floor(b.y))).toInt()

        fun drawBitmapTo(canvas: Canvas, dx: Float, dy: Float, paint: Paint) {
            bitmap?.let { b ->
                canvas.drawBitmap(b, dx, dy, paint)
            }
        }

        /**
         * Each sample is drawn as a single dot, round because of the paint's cap, using its own
         * width. Overlapping dots form the line. The lazy sequence draws every sample as
         * zipWithNext pulls it, and adds each gap to totalLength. With no canvas yet, nothing is
         * drawn or counted.
         */
        fun drawCurves(list: List<SamplePoint>, paint: Paint) = canvas?.run {
            list.asSequence().map {
                paint.strokeWidth = it.width
                this@run.drawPoint(it.x, it.y, paint)

                it
            }.zipWithNext { first, second ->
                distance(first, second)
            }.forEach {
                totalLength += it
            }
        }

        fun getBufferHeight(): Int = bitmap?.height ?: 0
        fun getBitmapWidth(): Int = bitmap?.width ?: 0

        /**
         * All three checks must pass before onDraw copies the bitmap.
         */
        fun hasBitmap(): Boolean = canvas != null && bitmap != null && bitmap?.isRecycled == false
        fun release() {
            bitmap?.recycle()
            bitmap = null
            canvas = null
        }

        class SamplePoint(val x: Float, val y: Float, val width: Float)

    }

    /**
     * Listener notified when the content of a [SignatureView] changes.
     */
    fun interface ContentChangedListener {
        /**
         * Called when the content of a [SignatureView] has changed
         * @param tooShort `true` while the total stroke length is below 5dp, otherwise false
         */
        fun onContentChanged(tooShort: Boolean)
    }
}
