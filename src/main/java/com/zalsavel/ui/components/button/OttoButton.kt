/*
 * Builds a pill-shaped MaterialButton whose look comes from its XML attributes. Init parses them
 * into a ButtonAttributes holder, then applies the type (minimum height, text size, baseline) and
 * the style (stroke, background, ripple, icon and text colors, flat or bordered look). It then
 * applies fixed defaults and the ripple, in that order. The corner radius waits for the first
 * layout, because the height it depends on is only measured then. setType and setStyle are public,
 * so callers can restyle the button later.
 */
package com.zalsavel.ui.components.button

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.button.MaterialButton
import buttonconfig.ButtonAttributes
import buttonconfig.ButtonStyle
import buttonconfig.ButtonType
import viewextensions.setBorderStyle
import viewextensions.setFlatStyle
import viewextensions.setRippleEnabled
import com.rubik.citypizza.CityPizza.myshibuya.R

class OttoButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MaterialButton(context, attrs, defStyleAttr) {
    /**
     * Filled by readAttributes and read by applyAttributes, so init must keep the read-then-apply
     * order or the lateinit access throws.
     */
    private lateinit var componentAttributes: ButtonAttributes

    init {
        readAttributes(attrs)
        applyAttributes()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.OttoButton,
                )
        componentAttributes = ButtonAttributes(typedArray)
    }

    private fun applyAttributes() {
        setType(componentAttributes.type)
        setStyle(componentAttributes.style)
        // Runs after type and style, so its padding, gravity and insets are the last values set
        // during construction.
        applyDefaults()
        setRippleEnabled()
    }

    private fun applyDefaults() {
        isAllCaps = false
        isClickable = true
        setTypeface(ResourcesCompat.getFont(context, R.font.button_typeface))
        letterSpacing = 0f
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.otto_horizontal_padding)
        // Only the horizontal padding is replaced; top and bottom keep their current values.
        setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
        // Zero insets remove MaterialButton's default vertical inset, so the background fills the
        // full view height.
        insetTop = 0
        insetBottom = 0
        iconPadding = resources.getDimensionPixelSize(R.dimen.otto_icon_padding)
        iconGravity = 2
        gravity = Gravity.CENTER
        installCornerRadiusListener()
    }

    /*
    * After the first layout the corner radius is set to half the measured height
    * of the button, then the listener removes itself
    */
    private fun installCornerRadiusListener() {
        addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    l: Int,
                    t: Int,
                    r: Int,
                    b: Int,
                    ol: Int,
                    ot: Int,
                    or: Int,
                    ob: Int,
                ) {
                    // Integer half of the measured height gives a pill shape: 48 px tall gives
                    // radius 24, and 49 px also gives 24. The listener then removes itself, so
                    // later size changes keep the first radius.
                    setCornerRadius(measuredHeight / 2)
                    removeOnLayoutChangeListener(this)
                }
            },
        )
    }

    /**
     * Styles to change the button strokes and colors
     */
    fun setStyle(style: ButtonStyle) = with(style) {
        this@OttoButton.setStrokeColor(ResourcesCompat.getColorStateList(resources, strokeColor, context.theme))
        this@OttoButton.setBackgroundTintList(
            ResourcesCompat.getColorStateList(
                resources,
                backgroundTint,
                context.theme,
            ),
        )
        this@OttoButton.setRippleColor(ResourcesCompat.getColorStateList(resources, rippleColor, context.theme))
        this@OttoButton.setStrokeWidth(resources.getDimensionPixelSize(strokeWidth))
        this@OttoButton.setIconTint(ResourcesCompat.getColorStateList(resources, iconTint, context.theme))
        this@OttoButton.setTextColor(ResourcesCompat.getColorStateList(resources, textColor, context.theme))
        // Both inline variants get the flat look; every other style gets the bordered one.
        if (this == ButtonStyle.INLINE || this == ButtonStyle.INLINE_DESTRUCTIVE) {
            this@OttoButton.setFlatStyle()
        } else {
            this@OttoButton.setBorderStyle()
        }
    }

    /**
     * Styles to change the button type and also the text type
     */
    fun setType(type: ButtonType) = with(type) {
        this@OttoButton.setMinHeight(resources.getDimensionPixelSize(type.minHeight))
        // getDimension already returns pixels, so the size is passed in px units to avoid a second
        // sp scaling.
        this@OttoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(type.textSize))
        TextViewCompat.setFirstBaselineToTopHeight(this@OttoButton, resources.getDimensionPixelSize(firstBaselineHeight))
    }
}
