/*
 * Wraps Material's bottom sheet behavior so one flag can stop the user from dragging the sheet.
 * Each touch and nested scroll callback from CoordinatorLayout checks locked first. When unlocked
 * it defers to BottomSheetBehavior; when locked it returns false or does nothing. The flag is read
 * on every callback, so a change takes effect on the next event. Both the older and the type-aware
 * nested scroll overloads are covered, so the lock holds whichever one is called.
 */
package com.zalsavel.ui.components.modal

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LockableBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {

    // While locked, touch and nested scroll events are not passed to the sheet.
    var locked = false



    /**
     * Returning false declines the nested scroll, so CoordinatorLayout does not route that
     * gesture's pre-scroll and fling calls to this sheet.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, view: V, directTargetChild: View, target: View, nestedScrollAxes: Int): Boolean =
            if (!locked) {
                super.onStartNestedScroll(coordinatorLayout, view, directTargetChild, target, nestedScrollAxes)
            } else false

    /**
     * Skipping super here stops BottomSheetBehavior from settling the sheet into a new state when
     * the scroll ends.
     */
    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, view: V, target: View) {
        if (!locked)
            super.onStopNestedScroll(coordinatorLayout, view, target)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, view: V, target: View, type: Int) {
        if (!locked)
            super.onStopNestedScroll(coordinatorLayout, view, target, type)
    }

    /**
     * Returning false leaves the touch with the sheet's children, so a locked sheet's content
     * still gets its events.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, view: V, event: MotionEvent): Boolean =
            if (!locked) {
                super.onInterceptTouchEvent(parent, view, event)
            } else false

    override fun onTouchEvent(parent: CoordinatorLayout, view: V, event: MotionEvent): Boolean =
            if (!locked) {
                super.onTouchEvent(parent, view, event)
            } else false

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, view: V, target: View, velocityX: Float, velocityY: Float): Boolean =
            if (!locked) {
                super.onNestedPreFling(coordinatorLayout, view, target, velocityX, velocityY)
            } else false

    /**
     * Skipping super leaves consumed untouched, so a dy of 30 goes wholly to the scrolling child
     * and none moves the sheet.
     */
    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, view: V, target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (!locked)
            super.onNestedPreScroll(coordinatorLayout, view, target, dx, dy, consumed)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, view: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (!locked)
            super.onNestedPreScroll(coordinatorLayout, view, target, dx, dy, consumed, type)
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, view: V, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean =
            if (!locked) {
                super.onStartNestedScroll(coordinatorLayout, view, directTargetChild, target, nestedScrollAxes, type)
            } else false
}
