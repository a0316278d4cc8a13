package themes

import android.content.res.Resources
import androidx.appcompat.R

/**
 * The flags a theme sets.
 */
object ThemeHelper {
    fun isHighContrast(theme: Resources.Theme): Boolean =
        ThemeAttributes.resolveInt(theme, cardreader.R.attr.highContrast, 0) != 0

    /**
     * A theme is dark when it does not declare itself light (isLightTheme).
     */
    fun isDarkTheme(theme: Resources.Theme): Boolean =
        ThemeAttributes.resolveInt(theme, R.attr.isLightTheme, 1) == 0
}
