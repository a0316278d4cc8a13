package accessibility

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * Speaks a text through the running screen reader. The id names the view the text belongs to.
 */
interface AccessibilityAnnouncer {
    fun announce(id: Int, text: CharSequence)

    fun announce(id: Long, text: String) = announce(id.toInt(), text)
}

/**
 * Sends each text as an announcement event to the accessibility services, while any is on.
 */
class AccessibilityManagerAnnouncer(private val context: Context) : AccessibilityAnnouncer {
    private val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    override fun announce(id: Int, text: CharSequence) {
        if (!manager.isEnabled) return
        @Suppress("DEPRECATION")
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.packageName = context.packageName
        event.text.add(text)
        manager.sendAccessibilityEvent(event)
    }
}
