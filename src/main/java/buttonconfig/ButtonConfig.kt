package buttonconfig

import android.content.res.TypedArray
import com.rubik.citypizza.CityPizza.myshibuya.R

/** Size variants of OttoButton (attr ottoButtonType: large, small). */
enum class ButtonType(val minHeight: Int, val textSize: Int, val firstBaselineHeight: Int) {
    LARGE(R.dimen.otto_button_large_min_height, R.dimen.otto_button_large_text_size, R.dimen.otto_button_large_first_baseline),
    SMALL(R.dimen.otto_button_small_min_height, R.dimen.otto_button_small_text_size, R.dimen.otto_button_small_first_baseline),
}

/** Colour variants of OttoButton (attr ottoButtonStyle); the inline ones are flat, the others have a border. */
enum class ButtonStyle(
    val strokeColor: Int,
    val backgroundTint: Int,
    val rippleColor: Int,
    val iconTint: Int,
    val textColor: Int,
    val strokeWidth: Int,
) {
    PRIMARY(
        R.color.otto_button_filled_background, R.color.otto_button_filled_background, R.color.otto_ripple_on_filled,
        R.color.otto_button_on_filled, R.color.otto_button_on_filled, R.dimen.otto_button_stroke_width,
    ),
    SECONDARY(
        R.color.otto_button_outlined_content, R.color.otto_transparent, R.color.otto_ripple,
        R.color.otto_button_outlined_content, R.color.otto_button_outlined_content, R.dimen.otto_button_stroke_width,
    ),
    DESTRUCTIVE(
        R.color.otto_button_destructive_background, R.color.otto_button_destructive_background, R.color.otto_ripple_on_filled,
        R.color.otto_button_on_filled, R.color.otto_button_on_filled, R.dimen.otto_button_stroke_width,
    ),
    INLINE(
        R.color.otto_transparent, R.color.otto_transparent, R.color.otto_ripple,
        R.color.otto_button_outlined_content, R.color.otto_button_outlined_content, R.dimen.otto_button_no_stroke,
    ),
    INLINE_DESTRUCTIVE(
        R.color.otto_transparent, R.color.otto_transparent, R.color.otto_ripple_destructive,
        R.color.otto_button_destructive_content, R.color.otto_button_destructive_content, R.dimen.otto_button_no_stroke,
    ),
}

/** Reads the OttoButton styleable (defaults: LARGE, PRIMARY) and recycles the array. */
class ButtonAttributes(typedArray: TypedArray) {
    val type: ButtonType
    val style: ButtonStyle

    init {
        try {
            type = ButtonType.values()[typedArray.getInt(R.styleable.OttoButton_ottoButtonType, 0)]
            style = ButtonStyle.values()[typedArray.getInt(R.styleable.OttoButton_ottoButtonStyle, 0)]
        } finally {
            typedArray.recycle()
        }
    }
}
