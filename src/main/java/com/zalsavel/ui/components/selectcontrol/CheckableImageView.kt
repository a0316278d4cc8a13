/*
 * An image view that implements Checkable by feeding its checked flag into the drawable state as
 * state_checked, so selector drawables and tints follow it. setChecked refreshes the drawable
 * state only when the value changes. Accessibility events and node info report the view as
 * checkable, with its current value.
 */
package com.zalsavel.ui.components.selectcontrol

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(
    context, attrs
), Checkable {
    private var checked = false
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * One extra slot is requested so that mergeDrawableStates has room to add state_checked on top
     * of the base states.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, checkedStateSet)
        }
        return drawableState
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        event.isChecked = checked
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.isCheckable = true
        info.isChecked = checked
    }

    /**
     * An unchanged value skips the drawable-state refresh. toggle also ends up here, through the
     * isChecked property.
     */
    override fun setChecked(checked: Boolean) {
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        isChecked = !checked
    }

    companion object {
        private val checkedStateSet = intArrayOf(
            android.R.attr.state_checked
        )
    }
}
