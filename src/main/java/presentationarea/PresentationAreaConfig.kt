package presentationarea

import android.content.res.TypedArray
import com.rubik.citypizza.CityPizza.myshibuya.R

/** Background colour of a presentation area (attr presentationAreaStyle). */
enum class PresentationAreaStyle(val colorRes: Int) {
    DEFAULT(R.color.otto_surface),
}

/**
 * Reads the presentation area styleable and recycles the array. An unset override padding is null
 * (the view then takes its density default); an unset base padding is 0.
 */
class PresentationAreaAttributes(typedArray: TypedArray) {
    val paddingLeft: Int?
    val paddingTop: Int?
    val paddingRight: Int?
    val paddingBottom: Int?
    val basePaddingLeft: Int
    val basePaddingTop: Int
    val basePaddingRight: Int
    val basePaddingBottom: Int
    val presentationAreaStyle: PresentationAreaStyle

    init {
        try {
            with(typedArray) {
                fun optional(index: Int): Int? = if (hasValue(index)) getDimensionPixelSize(index, 0) else null
                paddingLeft = optional(R.styleable.OttoPresentationAreaComponent_overridePaddingLeft)
                paddingTop = optional(R.styleable.OttoPresentationAreaComponent_overridePaddingTop)
                paddingRight = optional(R.styleable.OttoPresentationAreaComponent_overridePaddingRight)
                paddingBottom = optional(R.styleable.OttoPresentationAreaComponent_overridePaddingBottom)
                basePaddingLeft = getDimensionPixelSize(R.styleable.OttoPresentationAreaComponent_basePaddingLeft, 0)
                basePaddingTop = getDimensionPixelSize(R.styleable.OttoPresentationAreaComponent_basePaddingTop, 0)
                basePaddingRight = getDimensionPixelSize(R.styleable.OttoPresentationAreaComponent_basePaddingRight, 0)
                basePaddingBottom = getDimensionPixelSize(R.styleable.OttoPresentationAreaComponent_basePaddingBottom, 0)
                presentationAreaStyle =
                    PresentationAreaStyle.values()[getInt(R.styleable.OttoPresentationAreaComponent_presentationAreaStyle, 0)]
            }
        } finally {
            typedArray.recycle()
        }
    }
}
