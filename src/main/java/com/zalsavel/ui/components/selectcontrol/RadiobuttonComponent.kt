/*
 * Radio-button form of SelectControlView with its own background and animated indicator. It
 * ignores clicks while checked, so the user can select it but not deselect it.
 */
package com.zalsavel.ui.components.selectcontrol

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.selectcontrol.SelectControlView
import com.rubik.citypizza.CityPizza.myshibuya.R

open class RadiobuttonComponent @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SelectControlView(context, set, defStyleAttr) {
    private val radioDrawable = AnimatedVectorDrawableCompat.create(
        context,
        R.drawable.otto_radio_indicator
    )

    init {
        selectControlBackground.background = ContextCompat.getDrawable(
            context,
            R.drawable.otto_radio_background
        )
        selectControlIndicator.setImageDrawable(radioDrawable)
    }

    /**
     * Setting isChecked in code is not blocked by this, which is how RadiobuttonGroupComponent
     * unchecks the previously checked button.
     */
    override fun performClick(): Boolean {
        // A checked radio button ignores clicks so it cannot be unchecked by the user
        return if (!isChecked) {
            super.performClick()
        } else {
            true
        }
    }
}
