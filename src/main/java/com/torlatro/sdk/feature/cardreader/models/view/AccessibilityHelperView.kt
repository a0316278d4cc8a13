package com.torlatro.sdk.feature.cardreader.models.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent

import accessibility.AccessibilityAnnouncer

import com.zalsavel.android.auth.ServiceLocator

import touch.ClickableRegion
import touch.GestureListener

import kotlin.math.abs

internal class AccessibilityHelperView(
    context: Context,
    attrs: AttributeSet,
) : View(context, attrs) {

    private val announcer by lazy { ServiceLocator.locate(AccessibilityAnnouncer::class.java) }

    /**
     * List of cached clickable view's bounds.
     */
    private val clickableRegions = mutableListOf<ClickableRegion>()

    private lateinit var gestureDetector: GestureDetector

    /**
     * Set to true when a [MotionEvent.ACTION_DOWN] was consumed (touch belongs to us).
     */
    private var touchActive = false

    /**
     * Touch slop distance as reported by the [ViewConfiguration].
     */
    private var touchSlop: Int = 0

    /**
     * Set to true when the last ACTION_DOWN view has not been determined yet.
     */
    private var hoverPending = false

    /**
     * The accessibility view which is currently hovered by the user.
     */
    private var hoveredView: View? = null

    private var layoutDirty = true
    private var lastX = -1f
    private var lastY = -1f

    private val gestureListener = GestureListener(this)

    init {
        initGestureDetector(context)
    }

    // Disable all default drawing.
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas?) = Unit

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        gestureDetector.onTouchEvent(event)
        return when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> handlePointerDown(event)
            MotionEvent.ACTION_POINTER_UP -> handlePointerUp(event)
            MotionEvent.ACTION_DOWN -> handleDown(event)
            MotionEvent.ACTION_MOVE -> handleMove(event)
            MotionEvent.ACTION_UP -> handleUp(event)
            else -> false
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutDirty = true
    }

    private fun initGestureDetector(context: Context) {
        gestureDetector = GestureDetector(context, gestureListener)
        gestureDetector.setIsLongpressEnabled(false)

        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Process interesting views to generate [ClickableRegion]'s.
     */
    private fun collectRegions(view: View) {
        // Find clickable or informational views for the accessibility delegate to announce.
        val added = this != view && (view.isClickable || !view.contentDescription.isNullOrEmpty())
        if (added) {
            val bounds = RectF(
                view.left.toFloat(),
                view.top.toFloat(),
                view.right.toFloat(),
                view.bottom.toFloat()
            )
            // Bounds start in the parent's coordinates and end in the coordinates of this helper's
            // parent.
            view.mapToRoot(bounds)
            clickableRegions += ClickableRegion(view, bounds)
        }

        // A view that became a region is not descended into, so its children never get separate
        // regions.
        if (!added && view is ViewGroup && view.childCount > 0) {
            val viewGroup = view
            // If the current view was not added and is a ViewGroup with one or more children,
            // traverse into them recursively.
            //
            // Perform a stable insertion sort over all children, with children of higher Z-ordering appearing first.
            val children = mutableListOf<View>().also {
                viewGroup.collectChildrenByZ(it)
            }
            // Regions are collected in reverse of the list order, so later-listed children
            // register first and win the first-match lookup in updateHover.
            children.reversed().forEach { collectRegions(it) }
        }
    }

    /**
     * Collect children by ascending [View.getZ] ordering into a list.
     * Uses an insertion-sort aproach to keep sorting stable.
     */
    private fun ViewGroup.collectChildrenByZ(list: MutableList<View>) {
        val childCount = childCount
        // A single child needs no ordering, so the insertion loop is skipped.
        if (childCount == 1) {
            list += getChildAt(0)
        } else {
            for (pos in 0 until childCount) {
                val view = getChildAt(pos)
                val z = view.z

                var insertPos = pos
                // A child moves ahead only past earlier children with strictly greater z, so equal
                // z keeps child order.
                while (1 <= insertPos && list[insertPos - 1].z > z) {
                    insertPos -= 1
                }
                list.add(insertPos, view)
            }
        }
    }

    private fun View.mapToRoot(rect: RectF) {
        matrix.mapRect(rect)
        var view: View = this
        while (true) {
            val parent: ViewParent? = view.parent
            // Stops at a non-View parent or at this helper's parent, which leaves the rect in that
            // parent's space.
            if (parent !is View || parent == this@AccessibilityHelperView.parent) {
                break
            }
            view = parent
            // Order matches how a parent places a child: scroll, then transform, then position.
            // Example: left 10 in a parent at left 50 with no scroll or transform becomes 60.
            rect.offset(-view.scrollX.toFloat(), -view.scrollY.toFloat())
            view.matrix.mapRect(rect)
            rect.offset(view.left.toFloat(), view.top.toFloat())
        }
    }

    private fun handleDown(event: MotionEvent): Boolean {
        // Re-collect regions after a layout pass, starting from the nearest ancestor view.
        if (layoutDirty) {
            clickableRegions.clear()
            // If no ancestor is a View, the list stays empty and nothing is announced.
            val root = generateSequence(parent) { it.parent }.firstOrNull { it is View }
            if (root != null) {
                collectRegions(root as View)
            }
            postInvalidate()
            // Regions stay cached until the next onLayout marks them dirty.
            layoutDirty = false
        }

        touchActive = true
        hoverPending = true
        lastX = event.x
        lastY = event.y
        // lastX/lastY were just set to this point, so this returns at once unless touchSlop is 0.
        updateHover(event.x, event.y)

        // Consuming ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true
    }

    private fun handleMove(event: MotionEvent): Boolean {
        if (!touchActive) return false
        updateHover(event.x, event.y)
        return false
    }

    private fun handlePointerDown(event: MotionEvent): Boolean {
        //
        //  Do not consume the event, only cancel the TouchState.
        //  If number of pointers is greater than 1, and at least
        //  one pointer was previously active, cancel this gesture.
        //
        if (event.pointerCount > 1) {
            // A second pointer stops hover tracking without consuming the event.
            touchActive = false
        }
        return false
    }

    private fun handlePointerUp(event: MotionEvent): Boolean {
        //
        //  Do not consume the event.
        //  If pointer count is exactly 2, allow the gesture again.
        //
        if (event.pointerCount == 2) {
            // Two pointers on POINTER_UP means one remains, so tracking resumes.
            touchActive = true
            hoverPending = false
        }
        return false
    }

    private fun handleUp(event: MotionEvent): Boolean {
        touchActive = false
        return false
    }

    @SuppressLint("InlinedApi")
    private fun updateHover(viewX: Float, viewY: Float) {
        // Slop is measured from the last point that changed the hovered view. Example with slop 8:
        // a move of (5, 3) is ignored, (9, 0) is handled.
        if (abs(lastX - viewX) < touchSlop && abs(lastY - viewY) < touchSlop) {
            return
        }

        // Matches by event x/y bounds as well as visible views.
        val matchingRegion = clickableRegions.firstOrNull {
            it.bounds.contains(viewX, viewY) && it.view.visibility == VISIBLE
        }

        when {
            // No view under the pointer: clear the hover while it is still pending
            matchingRegion == null -> {
                // Hover is cleared only while pending, so leaving a hovered view keeps it and
                // re-entering it does not announce again.
                if (hoverPending) {
                    hoverPending = false
                    hoveredView = null
                }
            }
            // Pointer moved over a new view
            matchingRegion.view != hoveredView -> {
                hoveredView = matchingRegion.view
                hoverPending = false

                lastX = viewX
                lastY = viewY

                if (matchingRegion.view.isClickable) {
                    // These flags give feedback even when haptics are off in the view or system
                    // settings.
                    performHapticFeedback(
                        HapticFeedbackConstants.CONTEXT_CLICK,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING or HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                }
                val description = matchingRegion.view.contentDescription
                if (!description.isNullOrEmpty()) {
                    announcer.announce(matchingRegion.view.id, description)
                }
            }
        }
    }
}
