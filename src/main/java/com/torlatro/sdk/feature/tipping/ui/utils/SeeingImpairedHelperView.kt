/*
 * Gives touch-exploration feedback: while a finger slides over this view, it finds the target
 * region under the finger, vibrates and announces that view's content description. Each draw
 * rebuilds the target list by walking the parent's hierarchy, storing each accepted view's bounds
 * in raw screen coordinates. Touch events go first to the gesture detector, then the action
 * handlers turn the tracking flag on or off. Moves are handed to updateHover, which ignores
 * movement inside the touch slop.
 */
package com.torlatro.sdk.feature.tipping.ui.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import accessibility.AccessibilityAnnouncer
import com.zalsavel.android.auth.ServiceLocator
import touch.ClickableRegion
import touch.GestureListener
import kotlin.math.abs

/**
 * A view that provides accessibility features for users with visual impairments.
 * It allows users to hover over interactive elements and announces their content descriptions.
 */
class SeeingImpairedHelperView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val clickableTargets = mutableListOf<ClickableRegion>()
    private val announcer: AccessibilityAnnouncer by lazy {
        ServiceLocator.locate(AccessibilityAnnouncer::class.java)
    }
    private val gestureListener = GestureListener(this)

    private lateinit var gestureDetector: GestureDetector

    private var tracking = false
    private var startX = 0f
    private var startY = 0f
    private var touchSlop = 0

    private var touchedView: View? = null

    init {
        initGestures(context)
    }

    private fun addTarget(view: View): Boolean {
        if (view == this) return false

        // A view qualifies if it is clickable or has a non-empty description; the safe call
        // compared with false covers both a null and an empty description.
        if (!view.isClickable && view.contentDescription?.isEmpty() != false) return false

        val viewLocationOnScreen = IntArray(2)
        view.getLocationOnScreen(viewLocationOnScreen)

        // Views whose top edge on screen lies above this view's y value are not collected.
        if (viewLocationOnScreen[1] < this.y) return false

        // Bounds are stored in screen coordinates so they can be tested directly against the rawX
        // and rawY of touch events.
        clickableTargets.add(
            ClickableRegion(
                view, RectF(
                    viewLocationOnScreen[0].toFloat(),
                    viewLocationOnScreen[1].toFloat(),
                    viewLocationOnScreen[0].toFloat() + view.width,
                    viewLocationOnScreen[1].toFloat() + view.height
                )
            )
        )
        return true
    }

    private fun collectTargets(view: View) {
        val result = addTarget(view)
        // Only rejected groups are searched, so the children of an accepted container never become
        // separate targets.
        if (!result && view is ViewGroup) {
            for (index in 0 until view.childCount) {
                val child = view.getChildAt(index)
                collectTargets(child)
            }
        }
    }

    private fun initGestures(context: Context) {
        gestureDetector = GestureDetector(context, gestureListener)
        gestureDetector.setIsLongpressEnabled(false)
        // The slop is in pixels for this device's density and sets the minimum movement before
        // hover is evaluated.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private fun handleDown(event: MotionEvent): Boolean {
        tracking = true
        startX = event.rawX
        startY = event.rawY
        // The start point was just set to this position, so with a positive slop this call returns
        // at once and nothing is announced until the finger moves.
        updateHover(event.rawX, event.rawY)
        // Returning true on down claims the gesture so later move and up events reach this view.
        return true
    }

    private fun handleMove(event: MotionEvent): Boolean {
        if (!tracking) return false
        updateHover(event.rawX, event.rawY)
        return false
    }

    private fun handlePointerDown(event: MotionEvent): Boolean {
        // A second finger pauses hover tracking so multi-finger gestures do not trigger
        // announcements.
        if (event.pointerCount > 1) {
            tracking = false
        }
        return false
    }

    private fun handlePointerUp(event: MotionEvent): Boolean {
        // The count still includes the lifting pointer, so 2 means one finger remains and tracking
        // resumes.
        if (event.pointerCount == 2) {
            tracking = true
        }
        return false
    }

    private fun handleUp(): Boolean {
        tracking = false
        return false
    }

    private fun updateHover(x: Float, y: Float) {
        // Example with a slop of 16 and start (100, 200): a move to (110, 210) returns early,
        // while (120, 205) is 20 away in x and continues.
        if (abs(startX - x) < touchSlop && abs(startY - y) < touchSlop) return

        // The first match in collection order wins, which is depth-first order from the parent,
        // and hidden views are skipped.
        val clickableTarget: ClickableRegion? = clickableTargets.firstOrNull { it.bounds.contains(x, y) && it.view.visibility == VISIBLE }

        when {
            // Clearing this means moving back onto the same view announces it again.
            clickableTarget == null -> touchedView = null

            clickableTarget.view != touchedView -> {
                touchedView = clickableTarget.view
                // The slop origin moves to where the new target was entered, so later moves are
                // measured from here.
                startX = x
                startY = y

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // CONTEXT_CLICK needs API 23, and the flags make it vibrate even when the view
                    // or the system turns haptics off.
                    performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING or HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                }

                if (!clickableTarget.view.contentDescription.isNullOrEmpty()) {
                    // The view id doubles as the announcement id.
                    announce(clickableTarget.view.id.toLong(), clickableTarget.view.contentDescription.toString())
                }
            }
        }
    }

    fun announce(id: Long, text: String) {
        announcer.announce(id, text)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Targets are gathered from the parent at draw time, when siblings are laid out and their
        // screen positions are known; the previous draw's targets are dropped first.
        clickableTargets.clear()
        // The parent must be a ViewGroup or this cast throws.
        collectTargets(parent as ViewGroup)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        // The detector sees every event, but its result does not affect the value returned.
        gestureDetector.onTouchEvent(event)

        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> handleDown(event)
            MotionEvent.ACTION_UP -> handleUp()
            MotionEvent.ACTION_MOVE -> handleMove(event)
            MotionEvent.ACTION_POINTER_DOWN -> handlePointerDown(event)
            MotionEvent.ACTION_POINTER_UP -> handlePointerUp(event)
            else -> false
        }
    }
}
