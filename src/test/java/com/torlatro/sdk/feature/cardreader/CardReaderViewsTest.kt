package com.torlatro.sdk.feature.cardreader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import cardreader.R
import com.torlatro.sdk.feature.cardreader.models.view.SignatureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The card reader views as the README's example layout inflates them.
 */
@RunWith(RobolectricTestRunner::class)
class CardReaderViewsTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun startActivity() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun show() {
        activity.setContentView(R.layout.example_card_reader_views)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.touch(action: Int, x: Float, y: Float, time: Long) =
        dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0))

    @Test
    fun signatureRecordsEachStrokeAndTellsTheListener() {
        show()
        val pad = activity.findViewById<SignatureView>(R.id.example_signature)
        val told = mutableListOf<Boolean>()
        pad.setOnContentChangedListener { told += it }

        pad.touch(MotionEvent.ACTION_DOWN, 10f, 20f, 0)
        pad.touch(MotionEvent.ACTION_MOVE, 60f, 40f, 30)
        pad.touch(MotionEvent.ACTION_MOVE, 120f, 60f, 60)
        pad.touch(MotionEvent.ACTION_UP, 180f, 80f, 90)

        val strokes = pad.signature.strokes
        assertEquals(1, strokes.size)
        assertEquals(
            listOf(Triple(10, 20, 0L), Triple(60, 40, 30L), Triple(120, 60, 60L), Triple(180, 80, 90L)),
            strokes[0],
        )
        assertEquals(2, told.size)
    }

    @Test
    fun signaturePadRedrawsAtItsNewSizeWhenOnlyTheHeightChanges() {
        show()
        val pad = activity.findViewById<SignatureView>(R.id.example_signature)
        pad.layoutParams = pad.layoutParams.apply { height = pad.height * 2 }
        shadowOf(Looper.getMainLooper()).idle()

        val frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        pad.draw(Canvas(frame))

        // the pad draws its stroke buffer, which must have the pad's new size
        assertTrue(shadowOf(frame).description, shadowOf(frame).description.contains("Bitmap (${pad.width} x ${pad.height})"))
    }

    @Test
    fun referencedViewsReadAsOneNode() {
        show()
        activity.findViewById<TextView>(R.id.example_amount_label).text = "Amount"
        activity.findViewById<TextView>(R.id.example_amount_value).text = "12.50"
        val group = activity.findViewById<View>(R.id.example_amount_group)
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED)

        group.dispatchPopulateAccessibilityEvent(event)

        assertEquals(listOf("Amount", "12.50"), event.text.map { it.toString() })
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, activity.findViewById<View>(R.id.example_amount_label).importantForAccessibility)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, activity.findViewById<View>(R.id.example_amount_value).importantForAccessibility)
        assertTrue(group.isFocusable)
    }

    @Test
    fun spinnerRunsTheAnimatedDrawable() {
        show()
        val spinner = activity.findViewById<ImageView>(R.id.example_spinner)

        assertTrue((spinner.drawable as Animatable).isRunning)
        assertNull(spinner.background)
    }

    @Test
    fun spinnerInAHighContrastThemeDrawsAThemedProgressCircle() {
        activity.theme.applyStyle(R.style.ThemeOverlay_TorlatroFeature_HighContrast, true)
        show()
        val spinner = activity.findViewById<ImageView>(R.id.example_spinner)

        val circle = spinner.drawable as CircularProgressDrawable
        assertEquals(6f, circle.strokeWidth, 0f)
        assertEquals(activity.getColor(R.color.cardreader_spinner), circle.colorSchemeColors.single())
        assertEquals(51, spinner.background.alpha)
    }
}
