package extensions

import android.util.TypedValue
import android.view.View

/** true shows the view, false removes it from the layout (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Clickable and focusable, with the theme's touch feedback as background. */
fun View.setInteractive() {
    isClickable = true
    isFocusable = true
    val value = TypedValue()
    if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
        setBackgroundResource(value.resourceId)
    }
}

/** Lays the view out and draws it again. */
fun View.updateLayout() {
    requestLayout()
    invalidate()
}
