package touch

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Turns a tap on the view into its click.
 */
class GestureListener(private val view: View) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean = view.performClick()
}
