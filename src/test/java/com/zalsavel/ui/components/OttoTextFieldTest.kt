package com.zalsavel.ui.components

import android.os.Parcelable
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.rubik.citypizza.CityPizza.myshibuya.R
import com.zalsavel.ui.components.textfield.OttoTextField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OttoTextFieldTest {
    private val activity: AppCompatActivity = exampleActivity()
    private val field = activity.findViewById<OttoTextField>(R.id.example_text_field)

    private fun endIcon(field: OttoTextField): View =
        field.textInputLayout.findViewById(com.google.android.material.R.id.text_input_end_icon)

    /** A field built in code with the given app attributes, in the activity's window. */
    private fun fieldWith(vararg attrs: Pair<Int, String>): OttoTextField {
        val set = Robolectric.buildAttributeSet()
        attrs.forEach { (attr, value) -> set.addAttribute(attr, value) }
        val field = OttoTextField(activity, set.build())
        activity.setContentView(FrameLayout(activity).apply { addView(field) })
        return field
    }

    @Test
    fun fieldShowsItsTextsAndStates() {
        assertEquals("Password", field.textInputLayout.hint.toString())
        assertEquals("At least 8 characters", field.textInputLayout.helperText.toString())
        field.setTextValue("secret")
        assertEquals("secret", field.text)

        field.setErrorState("Too short")
        assertEquals("Too short", field.textInputLayout.error.toString())
        field.showSuccessState()
        assertNull(field.textInputLayout.error)
        assertEquals(activity.getColor(R.color.otto_green), field.textInputLayout.boxStrokeColor)
        field.showDefaultState()
        assertEquals(activity.getColor(R.color.otto_grey), field.textInputLayout.boxStrokeColor)

        field.setTfcDisabled(true)
        field.showDisabledState()
        assertFalse(field.textInputEditText.isEnabled)
        assertEquals(activity.getColor(R.color.otto_grey_light), field.textInputLayout.boxStrokeColor)
        field.setTfcDisabled(false)
        field.showDefaultState()
        assertTrue(field.textInputEditText.isEnabled && field.textInputEditText.isFocusableInTouchMode)
    }

    @Test
    fun passwordEyeShowsAndHidesThePassword() {
        assertEquals("Show password", field.textInputLayout.endIconContentDescription.toString())
        assertTrue(field.textInputEditText.transformationMethod is PasswordTransformationMethod)

        endIcon(field).performClick()
        assertEquals(
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
            field.textInputEditText.inputType,
        )
        assertFalse(field.textInputEditText.transformationMethod is PasswordTransformationMethod)
        assertEquals("Hide password", field.textInputLayout.endIconContentDescription.toString())

        endIcon(field).performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, field.textInputEditText.inputType)
        assertEquals("Show password", field.textInputLayout.endIconContentDescription.toString())
    }

    @Test
    fun errorStateAndTextSurviveSaveAndRestore() {
        field.setTextValue("abc")
        field.setErrorState("Too short")
        val saved = SparseArray<Parcelable>()
        field.saveHierarchyState(saved)

        val restored = exampleActivity().findViewById<OttoTextField>(R.id.example_text_field)
        restored.restoreHierarchyState(saved)
        assertEquals("abc", restored.text)
        assertEquals("Too short", restored.textInputLayout.error.toString())
    }

    @Test
    fun clearButtonEmptiesTheFocusedField() {
        val field = fieldWith(R.attr.enableClearButton to "true", R.attr.clearIconContentDescription to "Clear")
        assertTrue(field.textInputEditText.requestFocus())
        field.setTextValue("abc")
        assertEquals("Clear", field.textInputLayout.endIconContentDescription.toString())
        endIcon(field).performClick()
        assertEquals("", field.text)
    }

    @Test
    fun copyPasteGuardBlocksTheSelectionMenuUntilEnabled() {
        field.setDisableCopyPaste(true)
        val editText = field.textInputEditText
        assertFalse(editText.isLongClickable)
        assertFalse(editText.customSelectionActionModeCallback!!.onCreateActionMode(null, null))
        assertFalse(editText.customInsertionActionModeCallback!!.onCreateActionMode(null, null))
        field.setDisableCopyPaste(false)
        assertTrue(editText.isLongClickable)
        assertNull(editText.customSelectionActionModeCallback)
    }

    @Test
    fun sandboxModeTurnsKeywordsIntoStates() {
        val field = fieldWith(R.attr.sandboxMode to "true")
        field.setTextValue("error 42")
        assertEquals(activity.getString(R.string.otto_text_field_sandbox_error), field.textInputLayout.error.toString())
        field.setTextValue("success")
        assertNull(field.textInputLayout.error)
        assertEquals(activity.getColor(R.color.otto_green), field.textInputLayout.boxStrokeColor)
        field.setTextValue("plain")
        assertEquals(activity.getColor(R.color.otto_grey), field.textInputLayout.boxStrokeColor)
    }

    @Test
    fun attributesSetInitialTextStateAndLayout() {
        val field = fieldWith(
            R.attr.textValue to "4111",
            R.attr.tfcDisabled to "true",
            R.attr.useAlternateLayout to "true",
        )
        assertEquals("4111", field.text)
        assertFalse(field.textInputEditText.isEnabled)
        assertEquals(com.google.android.material.textfield.TextInputLayout.BOX_BACKGROUND_FILLED, field.textInputLayout.boxBackgroundMode)
        assertEquals(InputType.TYPE_CLASS_TEXT, fieldWith().textInputEditText.inputType)
    }
}
