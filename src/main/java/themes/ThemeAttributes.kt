package themes

import android.content.res.Resources
import android.util.TypedValue

/**
 * Reads the values a theme gives its attributes.
 */
object ThemeAttributes {
    fun resolveFloat(theme: Resources.Theme, attr: Int, defaultValue: Float): Float {
        val value = TypedValue()
        return if (theme.resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_FLOAT) value.float else defaultValue
    }

    /**
     * An integer or colour value, or the default when the theme does not set the attribute.
     */
    fun resolveInt(theme: Resources.Theme, attr: Int, defaultValue: Int): Int {
        val value = TypedValue()
        return if (theme.resolveAttribute(attr, value, true)) value.data else defaultValue
    }

    fun resolve(theme: Resources.Theme, attr: Int, defaultValue: Int): Int = resolveInt(theme, attr, defaultValue)

    /**
     * The resource the attribute points at, or null when it points at none.
     */
    fun resolve(theme: Resources.Theme, attr: Int): Int? {
        val value = TypedValue()
        return if (theme.resolveAttribute(attr, value, true) && value.resourceId != 0) value.resourceId else null
    }
}
