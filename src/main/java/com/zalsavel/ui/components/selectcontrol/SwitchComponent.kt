package com.zalsavel.ui.components.selectcontrol

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import res.ColorRes
import res.DimenRes
import res.DrawableRes
import app.selectcontrol.SelectControlView

/**
 * Select control whose indicator is one of four animated drawables, chosen by drawable pair and
 * checked state.
 */
open class SwitchComponent @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SelectControlView(
    context, set, defStyleAttr
) {

    private val enabledUncheckedDrawable = AnimatedVectorDrawableCompat.create(
        context,
        DrawableRes.SWITCH_ENABLED_UNCHECKED)
    private val enabledCheckedDrawable = AnimatedVectorDrawableCompat.create(
        context,
        DrawableRes.SWITCH_ENABLED_CHECKED)
    private val disabledUncheckedDrawable = AnimatedVectorDrawableCompat.create(
        context,
        DrawableRes.SWITCH_DISABLED_UNCHECKED)
    private val disabledCheckedDrawable = AnimatedVectorDrawableCompat.create(
        context,
        DrawableRes.SWITCH_DISABLED_CHECKED)

    init {
        // getDimension returns a float and toInt truncates it, so 47.6 px becomes 47.
        selectControlBackground.layoutParams.width = resources.getDimension(DimenRes.SECTION_HEADER_HEIGHT_DEFAULT).toInt()
        selectControlBackground.layoutParams.height = resources.getDimension(DimenRes.PADDING_VERTICAL_SMALL).toInt()
        selectControlIndicator.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        selectControlIndicator.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        selectControlBackground.background = ContextCompat.getDrawable(
            context,
            DrawableRes.SWITCH_BACKGROUND
        )
        // Starts on the disabled pair until toggleIndicatorVisibility chooses one.
        resetIndicators()
        setOnTouchToggleListener(selectControlIndicator)
    }

    private fun resetIndicators() {
        updateIndicator(disabledUncheckedDrawable, disabledCheckedDrawable)
    }

    private fun updateIndicator(
        uncheckedDrawable: AnimatedVectorDrawableCompat?,
        checkedDrawable: AnimatedVectorDrawableCompat?
    ) {
        if (!isChecked) {
            selectControlIndicator.setImageDrawable(uncheckedDrawable)
        } else {
            selectControlIndicator.setImageDrawable(checkedDrawable)
        }
        // The drawable is null if create failed. start plays its transition.
        val checkableDrawable = selectControlIndicator.drawable as AnimatedVectorDrawableCompat?
        if (checkableDrawable != null) {
            checkableDrawable.start()
        }
        // Tint is reapplied because a new drawable was just set.
        setIndicatorDrawableDefaultColorTint(checkableDrawable)
    }

    private fun handleTouch(view: CheckableImageView, v: View, motionEvent: MotionEvent): Boolean {
        // Keeps parents such as a scrolling container from taking over a gesture that starts on
        // the indicator.
        view.parent.requestDisallowInterceptTouchEvent(true)
        // Only ACTION_UP on an enabled, clickable view performs a click. Other events go to this
        // view's own onTouchEvent rather than the indicator's.
        return if (motionEvent.action == MotionEvent.ACTION_UP
            && isEnabled
            && isClickable
        ) {
            performClick()
            true
        } else {
            super.onTouchEvent(motionEvent)
        }
    }

    private fun setIndicatorDrawableDefaultColorTint(checkableDrawable: AnimatedVectorDrawableCompat?) {
        if (!isEnabled) {
            if (checkableDrawable != null) {
                checkableDrawable.setTint(
                    ContextCompat.getColor(
                        context,
                        ColorRes.DISABLED_TINT_COLOR
                    )
                )
            }
        } else if (checkableDrawable != null) {
            // A null tint list clears the disabled tint so the drawable's own colours show.
            checkableDrawable.setTintList(null)
        }
    }

    private fun setOnTouchToggleListener(view: CheckableImageView) {
        view.setOnTouchListener { v: View, motionEvent: MotionEvent ->
            handleTouch(
                view,
                v,
                motionEvent
            )
        }
    }

    /**
     * The parameter chooses the enabled or disabled drawable pair, and updateIndicator then picks
     * within it by the view's isChecked.
     */
    final override fun toggleIndicatorVisibility(isChecked: Boolean) {
        if (isChecked) {
            updateIndicator(enabledUncheckedDrawable, enabledCheckedDrawable)
        } else {
            updateIndicator(disabledUncheckedDrawable, disabledCheckedDrawable)
        }
    }

    /**
     * Retints the current drawable right away to match the new enabled state.
     */
    fun setSwitchEnabled(enabled: Boolean) {
        setEnabled(enabled)
        setIndicatorDrawableDefaultColorTint(selectControlIndicator.drawable as AnimatedVectorDrawableCompat?)
    }
}
