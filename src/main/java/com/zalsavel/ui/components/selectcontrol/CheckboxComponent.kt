/*
 * A SelectControlView shown as a checkbox. On construction it puts the checkbox background on
 * selectControlBackground and the animated checkbox indicator into selectControlIndicator.
 */
package com.zalsavel.ui.components.selectcontrol

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.selectcontrol.SelectControlView
import com.rubik.citypizza.CityPizza.myshibuya.R

open class CheckboxComponent @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SelectControlView(context, set, defStyleAttr) {
    /**
     * AnimatedVectorDrawableCompat.create returns null when the resource cannot be loaded, and the
     * indicator is then given no image.
     */
    @SuppressLint("CustomViewStyleable")
    private val checkDrawable = AnimatedVectorDrawableCompat.create(
        context,
        R.drawable.otto_checkbox_indicator
    )
    
    init {
        selectControlBackground.background = ContextCompat.getDrawable(context, R.drawable.otto_checkbox_background)
        selectControlIndicator.setImageDrawable(checkDrawable)
    }
}
