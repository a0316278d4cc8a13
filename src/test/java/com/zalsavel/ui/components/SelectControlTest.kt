package com.zalsavel.ui.components

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.selectcontrol.SelectControlView
import com.rubik.citypizza.CityPizza.myshibuya.R
import com.zalsavel.ui.components.selectcontrol.CheckableImageView
import com.zalsavel.ui.components.selectcontrol.CheckboxComponent
import com.zalsavel.ui.components.selectcontrol.RadiobuttonComponent
import com.zalsavel.ui.components.selectcontrol.RadiobuttonGroupComponent
import com.zalsavel.ui.components.selectcontrol.SwitchComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectControlTest {
    private val activity: AppCompatActivity = exampleActivity()

    private fun View.hasState(state: Int) = drawableState.contains(state)

    private fun recorder(changes: MutableList<Boolean>) = object : SelectControlView.OnCheckedChangeListener {
        override fun onCheckedChanged(view: View?, checkedState: Boolean) {
            changes += checkedState
        }
    }

    @Test
    fun checkboxTogglesOnClickWithLabelHintAndAnimatedIndicator() {
        val checkbox = activity.findViewById<CheckboxComponent>(R.id.example_checkbox)
        assertEquals("Print the receipt", checkbox.getSelectControlLabel().text.toString())
        assertEquals("Needs paper in the printer", checkbox.getHintText().toString())
        assertEquals(View.VISIBLE, checkbox.getSelectControlHintText().visibility)
        assertTrue(checkbox.isChecked)
        assertTrue(checkbox.selectControlBackground.hasState(android.R.attr.state_checked))

        val changes = mutableListOf<Boolean>()
        checkbox.addOnCheckedChangeListener(recorder(changes))
        checkbox.performClick()
        assertFalse(checkbox.isChecked)
        assertEquals(View.GONE, checkbox.selectControlIndicator.visibility)
        assertFalse(checkbox.selectControlBackground.hasState(android.R.attr.state_checked))
        checkbox.performClick()
        assertEquals(listOf(false, true), changes)
        val indicator = checkbox.selectControlIndicator
        assertEquals(View.VISIBLE, indicator.visibility)
        // the started animation runs once the indicator is drawn (software canvas here)
        indicator.draw(Canvas(Bitmap.createBitmap(indicator.width, indicator.height, Bitmap.Config.ARGB_8888)))
        assertTrue((indicator.drawable as AnimatedVectorDrawableCompat).isRunning)
    }

    @Test
    fun switchShowsErrorStateAndSwapsItsKnob() {
        val switch = activity.findViewById<SwitchComponent>(R.id.example_switch)
        assertTrue(switch.hasState(R.attr.stateError))
        assertTrue(switch.selectControlBackground.hasState(R.attr.stateError))
        assertEquals("Tips are off for this terminal", switch.createAccessibilityNodeInfo().text.toString())

        val unchecked = switch.selectControlIndicator.drawable
        switch.performClick()
        assertTrue(switch.isChecked)
        assertTrue(switch.selectControlIndicator.drawable !== unchecked)
        assertEquals(View.VISIBLE, switch.selectControlIndicator.visibility)

        switch.setErrorState(false)
        assertFalse(switch.hasState(R.attr.stateError))
        switch.setErrorContentDescription("Tips are still off")
        assertEquals("Ask for a tip", switch.createAccessibilityNodeInfo().text.toString())
        switch.setSwitchEnabled(false)
        assertFalse(switch.isEnabled)
        assertFalse(switch.selectControlBackground.hasState(android.R.attr.state_enabled))
    }

    @Test
    fun radioGroupKeepsOneRadioChecked() {
        val card = activity.findViewById<RadiobuttonComponent>(R.id.example_radio_card)
        val cash = activity.findViewById<RadiobuttonComponent>(R.id.example_radio_cash)
        assertTrue(card.isChecked)
        cash.performClick()
        assertTrue(cash.isChecked)
        assertFalse(card.isChecked)
        card.isChecked = true
        assertFalse(cash.isChecked)
        // a checked radio ignores clicks
        card.performClick()
        assertTrue(card.isChecked)
    }

    @Test
    fun radioGroupTellsItsListenerTheNewlyCheckedRadio() {
        val group = activity.findViewById<RadiobuttonGroupComponent>(R.id.example_radio_group)
        val cash = activity.findViewById<RadiobuttonComponent>(R.id.example_radio_cash)
        val reported = mutableListOf<Pair<RadiobuttonGroupComponent, Int>>()
        group.setOnCheckedChangeListener(object : RadiobuttonGroupComponent.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadiobuttonGroupComponent, checkedId: Int) {
                reported += group to checkedId
            }
        })
        cash.performClick()
        assertEquals(listOf(group to R.id.example_radio_cash), reported)

        group.setOnCheckedChangeListener(null)
        activity.findViewById<RadiobuttonComponent>(R.id.example_radio_card).performClick()
        assertEquals(1, reported.size)
    }

    @Test
    fun checkableImageViewShowsTheCheckedState() {
        val image = activity.findViewById<CheckableImageView>(R.id.example_checkable)
        assertFalse(image.hasState(android.R.attr.state_checked))
        image.isChecked = true
        assertTrue(image.hasState(android.R.attr.state_checked))
        assertTrue(image.createAccessibilityNodeInfo().isChecked)
        image.toggle()
        assertFalse(image.isChecked)
        assertFalse(image.hasState(android.R.attr.state_checked))
    }

    @Test
    fun selectControlDefaultsAndListenerRules() {
        val checkbox = CheckboxComponent(activity)
        assertFalse(checkbox.isChecked)
        assertTrue(checkbox.isEnabled)
        assertTrue(checkbox.isClickable)
        assertEquals(View.GONE, checkbox.getSelectControlLabel().visibility)
        assertEquals(View.GONE, checkbox.getSelectControlHintText().visibility)

        val changes = mutableListOf<Boolean>()
        val listener = recorder(changes)
        checkbox.addOnCheckedChangeListener(listener)
        checkbox.isChecked = false
        checkbox.setCheckedWithoutAnim(true)
        checkbox.removeOnCheckedChangeListener(listener)
        checkbox.toggle()
        assertEquals(listOf(true), changes)
        assertFalse(checkbox.isChecked)
    }
}
