package illustrationconfig

import android.content.res.TypedArray
import com.rubik.citypizza.CityPizza.myshibuya.R

/** The illustrations OttoIllustration shows (attr illustrationImage). */
enum class IllustrationImage(val drawableRes: Int) {
    PERMISSIONS_LOCATION(R.drawable.illustration_permissions_location),
    PERMISSIONS_BLUETOOTH(R.drawable.illustration_permissions_bluetooth),
    GENERIC_ERROR(R.drawable.illustration_generic_error),
}

/** The theme an illustration's colours resolve against (attr illustrationStyle). */
enum class IllustrationStyle(val themeRes: Int) {
    DEFAULT(R.style.ThemeOverlay_Otto_Illustration_Default),
}

/** Reads the OttoIllustration styleable (no image unless set; style DEFAULT) and recycles the array. */
class IllustrationAttributes(typedArray: TypedArray) {
    val image: IllustrationImage?
    val style: IllustrationStyle

    init {
        try {
            val index = typedArray.getInt(R.styleable.OttoIllustration_illustrationImage, -1)
            image = if (index < 0) null else IllustrationImage.values()[index]
            style = IllustrationStyle.values()[typedArray.getInt(R.styleable.OttoIllustration_illustrationStyle, 0)]
        } finally {
            typedArray.recycle()
        }
    }
}
