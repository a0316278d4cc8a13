package uf

import android.content.res.TypedArray
import android.text.InputType
import com.rubik.citypizza.CityPizza.myshibuya.R

enum class TextFieldState { DEFAULT, ERROR, SUCCESS, DISABLED }

/**
 * Reads the OttoTextField styleable and recycles the array. Defaults: standard layout, DEFAULT state,
 * no icons (0), plain text input, unset texts null, every flag false.
 */
class ComponentAttributes(typedArray: TypedArray) {
    private val useAlternateLayout: Boolean
    private val initialState: TextFieldState
    private val leftIcon: Int
    private var rightIcon: Int
    private val inputType: Int
    private val hintText: String?
    private val helperText: String?
    private val textValue: String?
    private val placeholderText: String?
    private val enableClearButton: Boolean
    private val disableCopyPaste: Boolean
    private val sandboxMode: Boolean
    private val tfcDisabled: Boolean
    private val requestFocus: Boolean
    private val leftIconContentDescription: String?
    private val rightIconContentDescription: String?
    private val clearIconContentDescription: String?
    private val showPasswordIconContentDescription: String?
    private val hidePasswordIconContentDescription: String?
    private val textFieldContentDescription: String?

    init {
        try {
            with(typedArray) {
                useAlternateLayout = getBoolean(R.styleable.OttoTextField_useAlternateLayout, false)
                initialState = TextFieldState.values()[getInt(R.styleable.OttoTextField_textFieldState, 0)]
                leftIcon = getResourceId(R.styleable.OttoTextField_leftIcon, 0)
                rightIcon = getResourceId(R.styleable.OttoTextField_rightIcon, 0)
                inputType = getInt(R.styleable.OttoTextField_android_inputType, InputType.TYPE_CLASS_TEXT)
                hintText = getString(R.styleable.OttoTextField_hintText)
                helperText = getString(R.styleable.OttoTextField_helperText)
                textValue = getString(R.styleable.OttoTextField_textValue)
                placeholderText = getString(R.styleable.OttoTextField_placeholderText)
                enableClearButton = getBoolean(R.styleable.OttoTextField_enableClearButton, false)
                disableCopyPaste = getBoolean(R.styleable.OttoTextField_disableCopyPaste, false)
                sandboxMode = getBoolean(R.styleable.OttoTextField_sandboxMode, false)
                tfcDisabled = getBoolean(R.styleable.OttoTextField_tfcDisabled, false)
                requestFocus = getBoolean(R.styleable.OttoTextField_requestFocus, false)
                leftIconContentDescription = getString(R.styleable.OttoTextField_leftIconContentDescription)
                rightIconContentDescription = getString(R.styleable.OttoTextField_rightIconContentDescription)
                clearIconContentDescription = getString(R.styleable.OttoTextField_clearIconContentDescription)
                showPasswordIconContentDescription = getString(R.styleable.OttoTextField_showPasswordIconContentDescription)
                hidePasswordIconContentDescription = getString(R.styleable.OttoTextField_hidePasswordIconContentDescription)
                textFieldContentDescription = getString(R.styleable.OttoTextField_textFieldContentDescription)
            }
        } finally {
            typedArray.recycle()
        }
    }

    fun useAlternateLayout() = useAlternateLayout
    fun initialState() = initialState
    fun leftIcon() = leftIcon
    fun rightIcon() = rightIcon
    fun setRightIcon(icon: Int) {
        rightIcon = icon
    }
    fun inputType() = inputType
    fun hintText() = hintText
    fun helperText() = helperText
    fun textValue() = textValue
    fun placeholderText() = placeholderText
    fun enableClearButton() = enableClearButton
    fun disableCopyPaste() = disableCopyPaste
    fun sandboxMode() = sandboxMode
    fun tfcDisabled() = tfcDisabled
    fun requestFocus() = requestFocus
    fun leftIconContentDescription() = leftIconContentDescription
    fun rightIconContentDescription() = rightIconContentDescription
    fun clearIconContentDescription() = clearIconContentDescription
    fun showPasswordIconContentDescription() = showPasswordIconContentDescription
    fun hidePasswordIconContentDescription() = hidePasswordIconContentDescription
    fun textFieldContentDescription() = textFieldContentDescription
}
