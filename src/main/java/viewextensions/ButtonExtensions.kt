package viewextensions

import android.content.res.ColorStateList
import android.widget.Button
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors

/** No shadow and no border: a text-only button. */
fun Button.setFlatStyle() {
    stateListAnimator = null
    elevation = 0f
    (this as? MaterialButton)?.strokeWidth = 0
}

/** No shadow; the border is the stroke the button already has. */
fun Button.setBorderStyle() {
    stateListAnimator = null
    elevation = 0f
}

/** Touches show a ripple: a MaterialButton without a ripple colour takes the theme's highlight colour. */
fun Button.setRippleEnabled() {
    isClickable = true
    if (this is MaterialButton && rippleColor == null) {
        rippleColor = ColorStateList.valueOf(MaterialColors.getColor(this, android.R.attr.colorControlHighlight))
    }
}
