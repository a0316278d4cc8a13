package wf

import android.content.Context
import android.content.res.Configuration

object KeyboardNavigation {
    /**
     * True while a hardware keyboard, d-pad or trackball is there to move the focus.
     */
    fun isEnabled(context: Context): Boolean {
        val configuration = context.resources.configuration
        val keyboard = configuration.keyboard != Configuration.KEYBOARD_NOKEYS &&
            configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO
        val navigation = configuration.navigation != Configuration.NAVIGATION_NONAV &&
            configuration.navigation != Configuration.NAVIGATION_UNDEFINED &&
            configuration.navigationHidden == Configuration.NAVIGATIONHIDDEN_NO
        return keyboard || navigation
    }
}
