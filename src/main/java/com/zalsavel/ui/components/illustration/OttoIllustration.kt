/*
 * Shows a vector illustration chosen by XML attributes. Init parses them into an
 * IllustrationAttributes holder and, when an image is given, inflates its vector under the theme
 * named by the style, so theme-dependent colors follow that style. applyImage can be called later
 * to swap the image or style.
 */
package com.zalsavel.ui.components.illustration

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import illustrationconfig.IllustrationAttributes
import illustrationconfig.IllustrationImage
import illustrationconfig.IllustrationStyle
import com.rubik.citypizza.CityPizza.myshibuya.R

class OttoIllustration @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private lateinit var componentAttributes: IllustrationAttributes

    init {
        readAttributes(attrs)
        applyAttributes()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.OttoIllustration,
                )
        componentAttributes = IllustrationAttributes(typedArray)
    }

    private fun applyAttributes() {
        val image = componentAttributes.image
        // With no image attribute, this class sets no drawable.
        if (image != null) {
            applyImage(image, componentAttributes.style)
        }
    }

    fun applyImage(
        image: IllustrationImage,
        style: IllustrationStyle,
    ) {
        // The wrapper overlays style.themeRes on the view's context, so theme attributes inside
        // the vector resolve to that style's values.
        val themedContext = ContextThemeWrapper(context, style.themeRes)
        setImageDrawable(VectorDrawableCompat.create(context.resources, image.drawableRes, themedContext.theme))
    }
}
