package rn

import android.content.Context
import android.view.accessibility.AccessibilityManager

object Accessibility {
    /**
     * True while an accessibility service is on.
     */
    fun isEnabled(context: Context): Boolean =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?)?.isEnabled == true
}
