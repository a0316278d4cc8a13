package com.torlatro.sdk.feature.accessibility

import accessibility.AccessibilityAnnouncer
import accessibility.AccessibilityManagerAnnouncer
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import cardreader.R
import com.torlatro.sdk.feature.cardreader.models.view.AccessibilityHelperView
import com.torlatro.sdk.feature.tipping.ui.utils.SeeingImpairedHelperView
import com.zalsavel.android.auth.ServiceInfo
import com.zalsavel.android.auth.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The explore-by-touch helpers announce, through the screen reader, the view under the finger.
 */
@RunWith(RobolectricTestRunner::class)
class ExploreByTouchTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var accessibilityManager: AccessibilityManager

    @Before
    fun screenReaderOn() {
        val context = RuntimeEnvironment.getApplication()
        accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        shadowOf(accessibilityManager).setEnabled(true)
        ServiceLocator.services[AccessibilityAnnouncer::class.java] = mutableListOf(ServiceInfo(0, AccessibilityManagerAnnouncer(context)))
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun show(layout: Int) {
        activity.setContentView(layout)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun announced(): List<String> = shadowOf(accessibilityManager).sentAccessibilityEvents
        .filter { it.eventType == AccessibilityEvent.TYPE_ANNOUNCEMENT }
        .map { it.text.joinToString() }

    private fun event(action: Int, x: Float, y: Float) = MotionEvent.obtain(0, 0, action, x, y, 0)

    /** A finger put down at (x0, y0) and moved to (x1, y1), in the helper's own coordinates. */
    private fun View.drag(x0: Float, y0: Float, x1: Float, y1: Float) {
        dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, y0))
        dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x1, y1))
    }

    private fun View.centreIn(helper: View): Pair<Float, Float> {
        val at = IntArray(2).also { getLocationInWindow(it) }
        val origin = IntArray(2).also { helper.getLocationInWindow(it) }
        return Pair(at[0] - origin[0] + width / 2f, at[1] - origin[1] + height / 2f)
    }

    @Test
    fun cardReaderHelperAnnouncesTheViewUnderTheFinger() {
        show(R.layout.example_card_reader_views)
        val helper = activity.findViewById<View>(R.id.example_touch_helper)
        val toggle = activity.findViewById<View>(R.id.activation_sheet_toggle)
        val (x, y) = toggle.centreIn(helper)

        helper.drag(0f, 0f, x, y)

        assertEquals(listOf("Expand or collapse"), announced())
    }

    @Test
    fun cardReaderHelperPrefersTheTopmostOfOverlappingViews() {
        val root = FrameLayout(activity)
        listOf(5f, 1f, 3f).forEach { z ->
            root.addView(View(activity).apply {
                isClickable = true
                contentDescription = "z $z"
                translationZ = z
            }, FrameLayout.LayoutParams(200, 200))
        }
        val helper = AccessibilityHelperView(activity, Robolectric.buildAttributeSet().build())
        root.addView(helper, FrameLayout.LayoutParams(300, 300))
        activity.setContentView(root)
        shadowOf(Looper.getMainLooper()).idle()

        helper.drag(250f, 250f, 100f, 100f)

        assertEquals(listOf("z 5.0"), announced())
    }

    @Test
    fun tippingHelperAnnouncesTheKeyUnderTheFinger() {
        show(R.layout.example_tipping_views)
        val helper = activity.findViewById<SeeingImpairedHelperView>(R.id.example_seeing_impaired_helper)
        drawFrame(helper)
        val (x, y) = activity.findViewById<View>(R.id.keypad_key_5).centreOnScreen()

        helper.drag(0f, 0f, x, y)

        assertEquals(listOf("5"), announced())
    }

    @Test
    fun tippingHelperForgetsWhereViewsWereBeforeTheLastFrame() {
        show(R.layout.example_tipping_views)
        val helper = activity.findViewById<SeeingImpairedHelperView>(R.id.example_seeing_impaired_helper)
        val five = activity.findViewById<View>(R.id.keypad_key_5)
        drawFrame(helper)
        val (x, y) = five.centreOnScreen()
        five.translationX = five.width * 4f
        drawFrame(helper)

        helper.drag(0f, 0f, x, y)

        assertEquals(emptyList<String>(), announced())
    }

    private fun View.centreOnScreen(): Pair<Float, Float> {
        val at = IntArray(2).also { getLocationOnScreen(it) }
        return Pair(at[0] + width / 2f, at[1] + height / 2f)
    }

    /** What a frame does to the helper: draw it, and it gathers the views it can announce. */
    private fun drawFrame(view: View) {
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
    }
}
