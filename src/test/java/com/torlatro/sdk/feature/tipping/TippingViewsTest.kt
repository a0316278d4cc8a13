package com.torlatro.sdk.feature.tipping

import android.graphics.drawable.StateListDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cardreader.R
import com.torlatro.sdk.feature.cardreader.ui.settings.TerminalTippingPredefinedOptionView
import com.torlatro.sdk.feature.tipping.ui.PresetPercentageButton
import com.torlatro.sdk.feature.tipping.ui.keypad.KeypadView
import keypad.KeypadKey
import keys.KeypadKeyType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The tipping views as the README's example layout inflates them.
 */
@RunWith(RobolectricTestRunner::class)
class TippingViewsTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var keypad: KeypadView
    private val pressed = mutableListOf<KeypadKey>()

    @Before
    fun inflateExample() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(R.layout.example_tipping_views)
        shadowOf(Looper.getMainLooper()).idle()
        keypad = activity.findViewById(R.id.example_keypad)
        keypad.setKeyPadPressListener { pressed += it }
    }

    private fun key(id: Int): View = keypad.findViewById(id)

    /** A finger down and up on the view's middle, as the touch screen delivers it. */
    private fun View.tap() {
        val x = width / 2f
        val y = height / 2f
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun keyPressesReachTheListener() {
        key(R.id.keypad_key_1).tap()
        key(R.id.keypad_key_0).tap()
        key(R.id.keypad_decimal_key).tap()
        key(R.id.keypad_key_5).tap()
        key(R.id.keypad_action_button).tap()

        assertEquals(
            listOf(KeypadKey(1), KeypadKey(0), KeypadKey(KeypadKeyType.DECIMAL), KeypadKey(5), KeypadKey(KeypadKeyType.ADD)),
            pressed,
        )
        assertEquals("5", key(R.id.keypad_key_5).findViewById<TextView>(R.id.keypad_key_label).text)
    }

    @Test
    fun modeShowsOneOfDecimalAndDoubleZeroAndActionSwitchesItsKey() {
        keypad.setKeypadMode(KeypadView.KeypadMode.DOUBLE_ZERO)
        assertEquals(View.GONE, key(R.id.keypad_decimal_key).visibility)
        assertEquals(View.VISIBLE, key(R.id.keypad_double_zero_key).visibility)
        key(R.id.keypad_double_zero_key).tap()

        keypad.setAction(KeypadView.KeypadAction.BACK)
        key(R.id.keypad_action_button).tap()
        assertEquals(View.GONE, key(R.id.keypad_action_plus_icon).visibility)
        assertTrue(keypad.findViewById<ImageView>(R.id.keypad_action_icon).drawable is StateListDrawable)

        keypad.setAction(KeypadView.KeypadAction.NONE)
        assertEquals(View.INVISIBLE, key(R.id.keypad_action_button).visibility)

        assertEquals(listOf(KeypadKey(KeypadKeyType.DOUBLE_ZERO), KeypadKey(KeypadKeyType.BACK)), pressed)
    }

    @Test
    fun disabledKeypadTakesNoPresses() {
        keypad.isEnabled = false
        key(R.id.keypad_key_7).tap()
        key(R.id.keypad_action_button).tap()

        assertEquals(emptyList<KeypadKey>(), pressed)
    }

    @Test
    fun presetButtonTakesItsBackgroundFromTheTheme() {
        val button = activity.findViewById<PresetPercentageButton>(R.id.example_preset)

        assertTrue(button.background is StateListDrawable)
        assertNotNull(button.findViewById<TextView>(R.id.title))
        assertNotNull(button.findViewById<TextView>(R.id.subtitle))
    }

    @Test
    fun predefinedOptionHoldsTitleAndValue() {
        val option = activity.findViewById<TerminalTippingPredefinedOptionView>(R.id.example_tipping_option)

        assertEquals(2, option.childCount)
        assertEquals(R.id.title, option.getChildAt(0).id)
        assertEquals(R.id.value, option.getChildAt(1).id)
    }
}
