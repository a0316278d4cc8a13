/*
 * Shows a loading spinner whose form is chosen each time the view attaches to the window. Under a
 * high-contrast theme it builds a CircularProgressDrawable from the theme's stroke width and
 * color, runs it as the image and adds a faded background. Otherwise it starts an Animatable from
 * AnimatedBackground and clears the background. Detaching stops whichever spinner exists.
 */
package com.torlatro.sdk.feature.cardreader.ui.view

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import themes.ThemeAttributes
import themes.ThemeHelper
import cardreader.R

internal class ContrastSpinnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        this.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    private var spinner: CircularProgressDrawable? = null
    private var fallbackSpinner: Animatable? = null

    private fun createSpinner(): CircularProgressDrawable {
        return CircularProgressDrawable(context).apply {
            // Both attributes default to 0 when the theme does not resolve them.
            strokeWidth = ThemeAttributes.resolveFloat(context.theme, R.attr.spinnerStrokeWidth, 0f)
            setColorSchemeColors(ThemeAttributes.resolveInt(context.theme, R.attr.spinnerColor, 0))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (ThemeHelper.isHighContrast(context.theme)) {
            spinner = createSpinner().also {
                it.start()
                setImageDrawable(it)
            }
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.cardreader_spinner_background)?.also {
                // In integer math 0xff * 20 / 100 is 255 * 20 / 100 = 51, about 20% opacity.
                it.alpha = 0xff * 20 / 100
            })
        } else {
            fallbackSpinner = ko.AnimatedBackground(this, R.drawable.cardreader_spinner_animation)
            setBackgroundDrawable(null)
            fallbackSpinner?.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Each spinner is stopped only if it was ever created.
        spinner?.stop()
        fallbackSpinner?.stop()
    }
}
