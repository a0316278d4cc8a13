/*
 * A switch-style SelectControlView whose indicator is one of four animated drawables. Construction
 * sizes the background from dimension resources, shows the "disabled" pair, and routes touches on
 * the indicator through handleTouch, which calls performClick on release.
 * toggleIndicatorVisibility takes the "enabled" pair when its argument is true and the "disabled"
 * pair otherwise. updateIndicator then chooses checked or unchecked from the current isChecked,
 * starts the animation, and tints grey while the view is disabled.
 */
package com.zalsavel.ui.components.selectcontrol

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.selectcontrol.SelectControlView
import com.rubik.citypizza.CityPizza.myshibuya.R

open class SwitchComponent @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SelectControlView(
    context, set, defStyleAttr
) {

    private val enabledUncheckedDrawable = AnimatedVectorDrawableCompat.create(
        context,
        R.drawable.otto_switch_enabled_unchecked)
    private val enabledCheckedDrawable = AnimatedVectorDrawableCompat.create(
        context,
        R.drawable.otto_switch_enabled_checked)
    private val disabledUncheckedDrawable = AnimatedVectorDrawableCompat.create(
        context,
        R.drawable.otto_switch_disabled_unchecked)
    private val disabledCheckedDrawable = AnimatedVectorDrawableCompat.create(
        context,
        R.drawable.otto_switch_disabled_checked)

    init {
        // getDimension returns a float in pixels, and toInt drops the fraction. The layout params
        // are edited in place, so selectControlBackground must already have them when this runs.
        selectControlBackground.layoutParams.width = resources.getDimension(R.dimen.otto_section_header_height_default).toInt()
        selectControlBackground.layoutParams.height = resources.getDimension(R.dimen.otto_padding_vertical_small).toInt()
        selectControlIndicator.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        selectControlIndicator.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        selectControlBackground.background = ContextCompat.getDrawable(
            context,
            R.drawable.otto_switch_background
        )
        resetIndicators()
        setOnTouchToggleListener(selectControlIndicator)
    }

    private fun resetIndicators() {
        updateIndicator(disabledUncheckedDrawable, disabledCheckedDrawable)
    }

    /**
     * Either argument may be null if create failed. setImageDrawable(null) clears the image, and
     * the null check skips start, while the tint step skips a null drawable.
     */
    private fun updateIndicator(
        uncheckedDrawable: AnimatedVectorDrawableCompat?,
        checkedDrawable: AnimatedVectorDrawableCompat?
    ) {
        if (!isChecked) {
            selectControlIndicator.setImageDrawable(uncheckedDrawable)
        } else {
            selectControlIndicator.setImageDrawable(checkedDrawable)
        }
        val checkableDrawable = selectControlIndicator.drawable as AnimatedVectorDrawableCompat?
        if (checkableDrawable != null) {
            // The animation is started on every update, including the initial reset, so the
            // transition plays each time the indicator changes.
            checkableDrawable.start()
        }
        setIndicatorDrawableDefaultColorTint(checkableDrawable)
    }

    private fun handleTouch(view: CheckableImageView, v: View, motionEvent: MotionEvent): Boolean {
        // Stops ancestors, such as scrolling containers, from intercepting the rest of the gesture
        // on the indicator.
        view.parent.requestDisallowInterceptTouchEvent(true)
        // Only a release while enabled and clickable counts as a click, and it is consumed. Every
        // other event goes to this view's inherited onTouchEvent, whose result decides whether the
        // indicator keeps receiving the gesture.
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
        // A disabled view gets a fixed grey tint. An enabled one clears the tint list so the
        // drawable's own colors show.
        if (!isEnabled) {
            if (checkableDrawable != null) {
                checkableDrawable.setTint(
                    ContextCompat.getColor(
                        context,
                        R.color.otto_grey
                    )
                )
            }
        } else if (checkableDrawable != null) {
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
     * final stops subclasses of this open class from replacing the drawable selection.
     */
    final override fun toggleIndicatorVisibility(isChecked: Boolean) {
        if (isChecked) {
            updateIndicator(enabledUncheckedDrawable, enabledCheckedDrawable)
        } else {
            updateIndicator(disabledUncheckedDrawable, disabledCheckedDrawable)
        }
    }

    /**
     * The tint is reapplied right after setEnabled because setIndicatorDrawableDefaultColorTint is
     * otherwise called only from updateIndicator.
     */
    fun setSwitchEnabled(enabled: Boolean) {
        setEnabled(enabled)
        setIndicatorDrawableDefaultColorTint(selectControlIndicator.drawable as AnimatedVectorDrawableCompat?)
    }
}
