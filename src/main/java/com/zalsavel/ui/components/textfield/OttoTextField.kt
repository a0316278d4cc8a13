/*
 * Compound form field that inflates a Material TextInputLayout with its edit text into itself and
 * drives its look through the TextFieldState values DEFAULT, SUCCESS, ERROR and DISABLED.
 * Construction reads the styled attributes into componentAttributes, inflates the layout those
 * attributes select, then feeds the attribute values through the public setters. Each state change
 * recolors the box, hint and helper text and both icons. The end icon goes through the normal
 * end-icon slot, or through the error-icon slot while in ERROR, and its tap listener is chosen in
 * the same step. Optional text watchers turn the end icon into a clear button as text appears, or
 * switch states from typed words, and saved state travels in one Bundle owned by this view.
 */
package com.zalsavel.ui.components.textfield

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textfield.TextInputLayout.END_ICON_CUSTOM
import com.google.android.material.textfield.TextInputLayout.END_ICON_NONE


import uf.ComponentAttributes
import uf.TextFieldState

import wf.CopyPasteGuard
import com.rubik.citypizza.CityPizza.myshibuya.R

@Suppress("TooManyFunctions")
class OttoTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.style.Widget_OttoTextField
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Filled by readAttributes before the layout is inflated; the icon helpers read rightIcon,
     * leftIcon and inputType from it on each state change, and applyIconState can overwrite its
     * right icon.
     */
    private lateinit var componentAttributes: ComponentAttributes
    /**
     * False means the password is masked; togglePasswordVisibility flips it, and
     * updatePasswordVisibility and applyErrorIcon pick the eye icon and its label from it.
     */
    private var passwordVisible = false
    /**
     * These labels are kept so each icon swap can put back the label that matches the icon now
     * shown; the clear and password labels are only stored by their setters and applied when those
     * icons appear.
     */
    private var rightIconDescription: String? = null
    private var clearIconDescription: String? = null
    private var showPasswordDescription: String? = null
    private var hidePasswordDescription: String? = null
    /**
     * Only a request flag: showDisabledState acts just when it is true, and changing it alone
     * changes nothing on screen.
     */
    var disabled = false
    /**
     * Most icon helpers branch on this, so each show or set method assigns it before calling them.
     */
    private var state: TextFieldState = TextFieldState.DEFAULT

    val text: String
        get() = textEditable.toString()

    /**
     * Looked up by id on every access, so it only works after inflateLayout has run.
     */
    val textInputEditText: TextInputEditText
        get() = findViewById(R.id.text_field_edit_text)

    val textInputLayout: TextInputLayout
        get() = findViewById(R.id.text_field_layout)

    val textInputLayoutView: TextInputLayout
        get() = textInputLayout

    val editTextView: TextInputEditText
        get() = textInputEditText

    /**
     * Order matters: readAttributes fills componentAttributes, inflateLayout needs it to choose a
     * layout, and bindAttributes needs the inflated child views.
     */
    init {
        readAttributes(attrs)
        inflateLayout(context)
        bindAttributes()
    }

    /**
     * Places the cursor at the end of the new text, e.g. setting "abc" leaves the selection at 3;
     * null empties the field, and any attached text watchers fire.
     */
    fun setTextValue(text: String?) {
        textInputEditText.setText(text)
        textInputEditText.text?.length?.let {
            textInputEditText.setSelection(it)
        }
    }

    /**
     * Stored as well as applied, because later icon swaps restore this label.
     */
    fun setRightIconContentDescription(rightIconContentDescription: String?) {
        this.rightIconDescription = rightIconContentDescription
        textInputLayout.endIconContentDescription = this.rightIconDescription
    }

    fun setLeftIconContentDescription(leftIconContentDescription: String?) {
        textInputLayout.startIconContentDescription = leftIconContentDescription
    }

    /**
     * Only stored; updateFocusIcons, applyEndIconMode and applyErrorIcon apply it when the clear
     * icon is shown.
     */
    fun setClearIconContentDescription(clearIconContentDescription: String?) {
        this.clearIconDescription = clearIconContentDescription
    }

    /**
     * Stored for updatePasswordVisibility and applyErrorIcon, which use it while the password is
     * masked.
     */
    fun setShowPasswordIconContentDescription(showPasswordContentDescription: String?) {
        this.showPasswordDescription = showPasswordContentDescription
    }

    fun setHidePasswordIconContentDescription(hidePasswordContentDescription: String?) {
        this.hidePasswordDescription = hidePasswordContentDescription
    }

    /**
     * Replaces the layout's accessibility delegate so a non-empty description is announced in
     * place of the typed text; see LayoutAccessibilityDelegate.
     */
    fun setTextFieldContentDescription(contentDescription: String?) {
        val delegate = LayoutAccessibilityDelegate(textInputLayout, contentDescription)
        textInputLayout.setTextInputAccessibilityDelegate(delegate)
    }

    /**
     * Hands the edit text to CopyPasteGuard in either direction; showDefaultState later reads the
     * edit text's selection callback to decide on long press.
     */
    fun setDisableCopyPaste(disableCopyPaste: Boolean) {
        if (disableCopyPaste) CopyPasteGuard.disable(textInputEditText) else CopyPasteGuard.enable(
            textInputEditText
        )
    }

    /**
     * Only true has an effect, and each true call adds one more watcher.
     */
    fun setSandboxMode(sandboxMode: Boolean) {
        if (sandboxMode) setSandboxTextListener(textInputEditText)
    }

    fun setInputType(inputType: Int) {
        textInputEditText.inputType = inputType
    }

    /**
     * Also resets the hint style to the default appearance, so calling it after a success state
     * drops the green hint.
     */
    fun setHintText(hint: String?) {
        textInputLayout.hint = hint
        textInputLayout.setHintTextAppearance(R.style.TextAppearance_OttoTextField_Hint_Default)
    }

    /**
     * Only true has an effect; it adds a watcher and replaces the edit text's focus listener.
     */
    fun setEnableClearButton(enableClearButton: Boolean) {
        if (enableClearButton) setClearTextFieldButton(textInputEditText)
    }

    /**
     * Only records the flag; the disabled look appears when showDisabledState runs.
     */
    fun setTfcDisabled(disabled: Boolean) {
        this.disabled = disabled
    }

    fun setRequestFocus(requestFocus: Boolean) {
        if (requestFocus) textInputEditText.requestFocus()
    }

    fun setHelperText(helperText: CharSequence?) {
        // Null or blank text is ignored, so this cannot clear an existing helper message.
        if (helperText.isNullOrBlank().not()) {
            textInputLayout.isHelperTextEnabled = true
            textInputLayout.helperText = helperText
            // The helper view is found by Material's own id and given top padding to space it from
            // the box.
            findViewById<AppCompatTextView>(R.id.textinput_helper_text).apply {
                setPadding(
                    0,
                    resources.getDimension(R.dimen.otto_message_padding_top).toInt(),
                    0,
                    0
                )
            }
        }
    }

    /**
     * Resolves the resource and forwards to the String overload only when the string is non-empty.
     */
    fun setErrorState(errorTextResource: Int) {
        val errorMsg = context.getString(errorTextResource)
        if (errorMsg.isNotEmpty()) {
            setErrorState(context.getString(errorTextResource))
        }
    }

    /**
     * Null or empty text leaves everything unchanged; otherwise state becomes ERROR first, since
     * the focus listener that applyErrorIcon installs checks for ERROR.
     */
    fun setErrorState(errorText: String?) {
        if (errorText.isNullOrEmpty().not()) {
            state = TextFieldState.ERROR
            // Activated and non-activated entries get the same red, so the color does not change
            // with activation.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_activated),
                intArrayOf(-android.R.attr.state_activated)
            )
            val colors = intArrayOf(
                getColor(context, R.color.otto_red),
                getColor(context, R.color.otto_red)
            )
            val textColors = intArrayOf(
                getColor(context, R.color.otto_red),
                getColor(context, R.color.otto_red)
            )
            val iconColors = intArrayOf(
                getColor(context, R.color.otto_red),
                getColor(context, R.color.otto_red)
            )
            textInputLayout.setBoxStrokeErrorColor(ColorStateList(states, colors))
            textInputLayout.setErrorTextColor(ColorStateList(states, textColors))


            // Setting an error turns on Material's error display, which shows the error-icon slot
            // that applyErrorIcon fills next.
            textInputLayout.error = errorText
            // With a right icon id of zero or less, applyErrorIcon falls back to the error
            // drawable or, for a focused password field, an eye icon.
            applyErrorIcon(componentAttributes.rightIcon(), getColor(context, R.color.otto_red))
            textInputLayout.setErrorIconTintList(ColorStateList(states, iconColors))
            applyStartIcon(componentAttributes.leftIcon(), getColor(context, R.color.otto_red))
            findViewById<AppCompatTextView>(R.id.textinput_error)?.apply {
                setPadding(
                    0,
                    resources.getDimension(R.dimen.otto_message_padding_top).toInt(),
                    0,
                    0
                )
            }
        }
    }

    /**
     * Turning error off hides any error message and error icon; applyEndIconMode then falls back
     * to the green success drawable when no right icon is set.
     */
    fun showSuccessState() {
        state = TextFieldState.SUCCESS
        textInputLayout.isErrorEnabled = false
        textInputLayout.setBoxStrokeColor(getColor(context, R.color.otto_green))
        textInputLayout.setHintTextAppearance(R.style.TextAppearance_OttoTextField_Hint_Success)
        textInputLayout.setHelperTextTextAppearance(R.style.TextAppearance_OttoTextField_Helper_Success)
        applyEndIconMode(componentAttributes.rightIcon(), getColor(context, R.color.otto_green))
        applyStartIcon(componentAttributes.leftIcon(), getColor(context, R.color.otto_green))
    }

    /**
     * Re-enables the edit text only when leaving DISABLED; resetDefaultState then restores the
     * default colors and icons.
     */
    fun showDefaultState() {
        if (state == TextFieldState.DISABLED) textInputEditText.apply {
            isFocusableInTouchMode = true
            isClickable = true
            // Long press stays off while copy and paste are blocked.
            isLongClickable = customSelectionActionModeCallback == null
            isEnabled = true
        }
        resetDefaultState()
    }

    /**
     * Acts only when the disabled flag is set and the field is not already DISABLED, so repeated
     * calls do nothing.
     */
    fun showDisabledState() {
        if (disabled && state != TextFieldState.DISABLED) {
            state = TextFieldState.DISABLED
            textInputEditText.apply {
                isFocusableInTouchMode = false
                isClickable = false
                isLongClickable = false
                isEnabled = false
            }

            textInputLayout.setBoxBackgroundColor(getColor(context, R.color.otto_surface))
            textInputLayout.setBoxStrokeColor(getColor(context, R.color.otto_grey_light))
            // DISABLED makes applyEndIconMode use grey whatever color is passed, and hides the end
            // icon when no right icon is set.
            applyEndIconState(componentAttributes.rightIcon(), getColor(context, R.color.otto_grey))
            applyStartIcon(componentAttributes.leftIcon(), getColor(context, R.color.otto_grey))
        }
    }

    /**
     * Stores the superclass state, text, error text and state name under fixed keys that
     * onRestoreInstanceState reads back.
     */
    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable("superState", super.onSaveInstanceState())
            putString("textValue", text)
            putString("errorTextValue", textInputLayoutView.error.toString())
            putString("state", state.name)
        }
    }

    /**
     * The text is restored before the state is reapplied through applyState, then the nested
     * superclass state is passed on; a non-Bundle goes straight to the superclass. valueOf throws
     * IllegalArgumentException for a name that is not a TextFieldState constant.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val callState = if (state is Bundle) {
            setTextValue(state.getString("textValue"))
            state.getString("state")?.let { applyState(TextFieldState.valueOf(it), state.getString("errorTextValue")) }
            state.getParcelable<Parcelable>("superState")
        } else {
            state
        }
        super.onRestoreInstanceState(callState)
    }

    /**
     * Children do not save or restore on their own; their content travels in this view's Bundle,
     * so several of these fields with the same child ids do not overwrite each other.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }


    /**
     * componentAttributes picks between the two layouts, so it must be read before this runs.
     */
    private fun inflateLayout(context: Context) {
        val layoutRes =
            if (componentAttributes.useAlternateLayout()) R.layout.otto_text_field_alternate else R.layout.otto_text_field
        inflate(context, layoutRes, this)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.OttoTextField)

        componentAttributes = ComponentAttributes(typedArray)
    }

    private fun bindAttributes() {
        // The custom font is skipped in the layout editor preview.
        if (isInEditMode.not()) {
            textInputLayout.typeface =
                ResourcesCompat.getFont(context, R.font.text_field_font)
        }
        // The initial state is set before the setters so the icon helpers color for it;
        // showDisabledState runs last, after setTfcDisabled has recorded the flag.
        state = componentAttributes.initialState()
        setLeftIconContentDescription(componentAttributes.leftIconContentDescription())
        setRightIconContentDescription(componentAttributes.rightIconContentDescription())
        setClearIconContentDescription(componentAttributes.clearIconContentDescription())
        setShowPasswordIconContentDescription(componentAttributes.showPasswordIconContentDescription())
        setHidePasswordIconContentDescription(componentAttributes.hidePasswordIconContentDescription())
        setTextFieldContentDescription(componentAttributes.textFieldContentDescription())
        setDisableCopyPaste(componentAttributes.disableCopyPaste())
        setSandboxMode(componentAttributes.sandboxMode())
        setInputType(componentAttributes.inputType())
        setHintText(componentAttributes.hintText())
        setEnableClearButton(componentAttributes.enableClearButton())
        setTfcDisabled(componentAttributes.tfcDisabled())
        setRequestFocus(componentAttributes.requestFocus())
        // Both icons start dark grey; applyEndIconState also records the right icon for later
        // state changes.
        applyStartIcon(componentAttributes.leftIcon(), getColor(context, R.color.otto_grey_dark))
        applyEndIconState(componentAttributes.rightIcon(), getColor(context, R.color.otto_grey_dark))
        setHelperText(componentAttributes.helperText())
        // The text is set after the clear-button watcher is attached, so the watcher already
        // reacts to the initial text.
        setTextValue(componentAttributes.textValue())
        setPlaceHolderText(componentAttributes.placeholderText())
        showDisabledState()
    }

    /**
     * Runs when focus leaves or the field is empty: a tap on the error icon refocuses the field,
     * and the right icon is redrawn in the state's color, e.g. ERROR gives red through
     * applyErrorIcon.
     */
    private fun refreshErrorIcon() {
        textInputLayout.setErrorIconOnClickListener { requestFocus() }
        val color = when (state) {
            TextFieldState.SUCCESS -> R.color.otto_green
            TextFieldState.ERROR -> R.color.otto_red
            else -> R.color.otto_grey_dark
        }
        applyEndIconState(componentAttributes.rightIcon(), getColor(context, color))
    }

    /**
     * Used by the clear-button watcher while in ERROR: focused with text, the error slot becomes a
     * grey clear button that empties the field; otherwise it shows the right icon in red.
     */
    private fun updateFocusIcons() {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_activated),
            intArrayOf(-android.R.attr.state_activated)
        )
        if (textInputLayout.hasFocus() && text.isNotEmpty()) {
            val color = getColor(context, R.color.otto_grey_dark)
            val colors = intArrayOf(color, color)
            applyErrorIcon(R.drawable.text_field_ic_clear, color)
            textInputLayout.endIconContentDescription = clearIconDescription
            textInputLayout.setErrorIconTintList(ColorStateList(states, colors))
            // This listener replaces whatever applyErrorIcon installed just before.
            textInputLayout.setErrorIconOnClickListener { setTextValue("") }
        } else {
            val color = getColor(context, R.color.otto_red)
            val colors = intArrayOf(color, color)
            textInputLayout.endIconContentDescription = rightIconDescription
            applyErrorIcon(componentAttributes.rightIcon(), color)
            textInputLayout.setErrorIconTintList(ColorStateList(states, colors))
        }
    }

    /**
     * Visual reset only; unlike showDefaultState it leaves the edit text's enabled and click flags
     * untouched. Turning error off hides the message so the grey stroke shows.
     */
    fun resetDefaultState() {
        state = TextFieldState.DEFAULT
        textInputLayout.setBoxStrokeColor(
            getColor(
                context,
                R.color.otto_grey
            )
        )
        textInputLayout.setHintTextAppearance(R.style.TextAppearance_OttoTextField_Hint_Default)
        textInputLayout.setHelperTextTextAppearance(R.style.TextAppearance_OttoTextField_Helper_Default)
        textInputLayout.isErrorEnabled = false
        textInputLayout.endIconContentDescription = rightIconDescription
        applyEndIconState(componentAttributes.rightIcon(), getColor(context, R.color.otto_grey_dark))
        applyStartIcon(componentAttributes.leftIcon(), getColor(context, R.color.otto_grey_dark))
    }

    /**
     * Masked passwords show the hidden-eye icon with the show-password label, visible ones the
     * open-eye icon with the hide-password label; in ERROR the icon goes to the red error slot,
     * otherwise to the grey end-icon slot. The cursor is then put back at the end.
     */
    private fun updatePasswordVisibility() {
        val contentDescription = if (passwordVisible.not()) {
            textInputEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            if (state == TextFieldState.ERROR) applyErrorIcon(
                R.drawable.text_field_ic_password_hidden,
                getColor(context, R.color.otto_red)
            ) else applyEndIconMode(R.drawable.text_field_ic_password_hidden, getColor(context, R.color.otto_grey_dark))
            showPasswordDescription
        } else {
            // The visible-password variation shows the text
            textInputEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            if (state == TextFieldState.ERROR) applyErrorIcon(
                R.drawable.text_field_ic_password_visible,
                getColor(context, R.color.otto_red)
            ) else applyEndIconMode(R.drawable.text_field_ic_password_visible, getColor(context, R.color.otto_grey_dark))
            hidePasswordDescription
        }
        textInputLayout.endIconContentDescription = contentDescription
        textInputEditText.text?.length?.let {
            textInputEditText.setSelection(it)
        }
    }

    /**
     * Decides what the normal end-icon slot shows. Only the exact text-plus-password input type
     * counts as a password field, and it always shows the given icon. Otherwise a positive id is
     * shown in DEFAULT, SUCCESS and DISABLED, and with id 0 SUCCESS falls back to the success
     * drawable in green; for example SUCCESS with 0 gives a green success icon, while DEFAULT with
     * 0 hides the slot.
     */
    private fun applyEndIconMode(iconResId: Int, color: Int) {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_activated),
            intArrayOf(-android.R.attr.state_activated)
        )
        var colors = intArrayOf(color, color)

        val drawableId: Int? = if (componentAttributes.inputType() == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            iconResId
        } else {
            when (state) {
                TextFieldState.DEFAULT -> if (iconResId > 0) iconResId else null
                TextFieldState.SUCCESS -> {
                    if (iconResId > 0) {
                        iconResId
                    } else {
                        colors = intArrayOf(
                            getColor(context, R.color.otto_green),
                            getColor(context, R.color.otto_green)
                        )
                        R.drawable.text_field_ic_success
                    }
                }
                // DISABLED forces grey over the passed color.
                TextFieldState.DISABLED -> {
                    colors = intArrayOf(
                        getColor(context, R.color.otto_grey),
                        getColor(context, R.color.otto_grey)
                    )
                    if (iconResId > 0) iconResId else null
                }
                else -> null
            }
        }

        drawableId?.also {
            textInputLayout.endIconMode = END_ICON_CUSTOM
            textInputLayout.setEndIconDrawable(it)
            textInputLayout.setEndIconTintList(ColorStateList(states, colors))
            // The right icon's label is set here; the clear-button branch below overrides it.
            textInputLayout.endIconContentDescription = rightIconDescription
        } ?: run {
            textInputLayout.endIconMode = END_ICON_NONE
        }

        when {
            // Listeners are picked apart from the icon: password fields toggle visibility, and a
            // focused, non-empty field with the clear button enabled empties itself; in any other
            // case the previous listener is left in place.
            componentAttributes.inputType() == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) ->
                textInputLayout.setEndIconOnClickListener {
                    togglePasswordVisibility()
                }
            componentAttributes.enableClearButton() && textInputEditText.isFocused && text.isNotEmpty() -> {
                textInputLayout.endIconContentDescription = clearIconDescription
                textInputLayout.setEndIconOnClickListener {
                    setTextValue("")
                }
            }
            else -> Unit
        }
    }

    /**
     * Drives the error-icon slot shown while an error is set. The drawable starts as the error
     * icon, becomes an eye icon for a focused password field, and any positive iconResId overrides
     * both; e.g. a focused, masked password with iconResId 0 shows the hidden-eye icon with the
     * show-password label.
     */
    private fun applyErrorIcon(iconResId: Int, color: Int) {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_activated),
            intArrayOf(-android.R.attr.state_activated)
        )
        val isPasswordField = componentAttributes.inputType() == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)

        var resId = R.drawable.text_field_ic_error
        var description = rightIconDescription
        if (isPasswordField && textInputEditText.isFocused) {
            if (passwordVisible.not()) {
                resId = R.drawable.text_field_ic_password_hidden
                description = showPasswordDescription
            } else {
                resId = R.drawable.text_field_ic_password_visible
                description = hidePasswordDescription
            }
        }
        resId = if (iconResId > 0) iconResId else resId
        val colors = intArrayOf(color, color)
        textInputLayout.endIconMode = END_ICON_CUSTOM
        textInputLayout.setErrorIconDrawable(resId)
        textInputLayout.setErrorIconTintList(ColorStateList(states, colors))
        // Falls back to a generic error label when the chosen description is null.
        setIconContentDescription(textInputLayout, description ?: resources.getString(R.string.otto_text_field_error_icon))
        when {
            // The clear button takes precedence over the password toggle when both apply.
            componentAttributes.enableClearButton() && textInputEditText.isFocused && text.isNotEmpty() -> {
                setIconContentDescription(textInputLayout, clearIconDescription)
                textInputLayout.setErrorIconOnClickListener { setTextValue("") }
            }
            isPasswordField -> {
                if (textInputEditText.isFocused) {
                    textInputLayout.setErrorIconOnClickListener {
                        requestFocus()
                        togglePasswordVisibility()
                    }
                }
                // Redraws the red icon on each focus change while in ERROR, so the eye icon comes
                // and goes with focus; this replaces any earlier focus listener on the edit text,
                // including the one from setClearTextFieldButton.
                textInputEditText.setOnFocusChangeListener { _, _ ->
                    if (state == TextFieldState.ERROR) {
                        applyErrorIcon(
                            componentAttributes.rightIcon(),
                            getColor(context, R.color.otto_red)
                        )
                    }
                }
            }
            else -> textInputLayout.setErrorIconOnClickListener(null)
        }
    }

    /**
     * Labels Material's error icon view, found by its own id, since the layout has no direct
     * setter for it here.
     */
    private fun setIconContentDescription(inputLayout: TextInputLayout, contentDescription: CharSequence?) {
        inputLayout.findViewById<View>(R.id.text_input_error_icon).contentDescription = contentDescription
    }

    /**
     * Gaining focus without the clear button changes nothing. Focus with text shows the clear
     * icon; losing focus or an empty field redraws the state's right icon through
     * refreshErrorIcon.
     */
    private fun onFocusTextChanged(hasFocus: Boolean, text: Editable?) {
        if (hasFocus && !componentAttributes.enableClearButton()) return
        if (hasFocus && text?.isNotEmpty() == true) {
            showDefaultIcon()
        } else {
            refreshErrorIcon()
        }
    }

    /**
     * replaceIcon is false so the configured right icon stays recorded and can be restored when
     * focus leaves.
     */
    private fun showDefaultIcon() {
        applyIconState(R.drawable.text_field_ic_clear, getColor(context, R.color.otto_grey_dark), false)
    }

    /**
     * Password fields ignore the arguments and redraw the eye icon from passwordVisible. Otherwise
     * replaceIcon true records iconResId as the right icon, and the state picks the end-icon slot
     * or, for ERROR, the error slot.
     */
    private fun applyIconState(
        iconResId: Int,
        color: Int,
        replaceIcon: Boolean,
    ) {
        if (componentAttributes.inputType() == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            updatePasswordVisibility()
        } else {
            if (replaceIcon) componentAttributes.setRightIcon(iconResId)
            when (state) {
                TextFieldState.DEFAULT, TextFieldState.SUCCESS, TextFieldState.DISABLED -> applyEndIconMode(
                    iconResId,
                    color
                )
                TextFieldState.ERROR -> applyErrorIcon(iconResId, color)
                else -> Unit
            }
        }
    }

    /**
     * Records iconResId as the right icon, so later state changes reuse it.
     */
    fun applyEndIconState(iconResId: Int, color: Int) {
        applyIconState(iconResId, color, true)
    }

    /**
     * An id of zero or less leaves the start icon as it is. The drawable is wrapped and mutated so
     * tinting it does not change other users of the same resource.
     */
    fun applyStartIcon(iconResId: Int, color: Int) {
        val startIconResId = iconResId
        if (startIconResId > 0) {
            val drawable = VectorDrawableCompat.create(context.resources, startIconResId, context.theme)!!
            val wrapDrawable = DrawableCompat
                .wrap(drawable)
                .mutate()
            val states = arrayOf(
                intArrayOf(android.R.attr.state_activated),
                intArrayOf(-android.R.attr.state_activated)
            )
            val colors = intArrayOf(color, color)
            textInputLayout.startIconDrawable = wrapDrawable
            textInputLayout.setStartIconTintList(ColorStateList(states, colors))
        }
    }

    /**
     * Maps a restored state to its public method; DISABLED only takes effect when the disabled
     * flag is set, and ERROR only with non-empty error text.
     */
    private fun applyState(state: TextFieldState, errorText: String? = null) {
        when (state) {
            TextFieldState.DEFAULT -> showDefaultState()
            TextFieldState.SUCCESS -> showSuccessState()
            TextFieldState.DISABLED -> showDisabledState()
            TextFieldState.ERROR -> setErrorState(errorText)
            else -> Unit
        }
    }

    fun setPlaceHolderText(text: String?) {
        textInputLayout.placeholderText = text
    }

    private fun togglePasswordVisibility() {
        passwordVisible = !passwordVisible
        updatePasswordVisibility()
    }

    val textEditable: Editable?
        get() = textInputEditText.text

    /**
     * The watcher swaps the end icon after each edit: with text, DEFAULT and SUCCESS show a grey
     * clear icon; when empty, the right icon returns, green in SUCCESS. ERROR defers to
     * updateFocusIcons, and other states change nothing. Inside with, text is the edit text's
     * Editable, read when focus changes.
     */
    private fun setClearTextFieldButton(button: TextInputEditText) {
        with(button) {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) =
                    Unit

                override fun afterTextChanged(editable: Editable?) {
                    if (editable?.isNotEmpty() == true) {
                        val res: Int
                        val colorRes: Int
                        when (state) {
                            TextFieldState.DEFAULT->{
                                res = R.drawable.text_field_ic_clear
                                colorRes = R.color.otto_grey_dark
                            }

                            TextFieldState.ERROR-> {
                                updateFocusIcons()
                                return
                            }
                            TextFieldState.SUCCESS -> {
                                res = R.drawable.text_field_ic_clear
                                colorRes =
                                    R.color.otto_grey_dark
                            }
                            else->return
                        }
                        // The clear icon goes to applyEndIconMode directly, so the recorded right
                        // icon stays and can be restored when the field empties.
                        applyEndIconMode(
                            res,
                            getColor(context, colorRes)
                        )
                    } else {
                        val resId: Int
                        val colorId: Int
                        when (state) {
                            TextFieldState.DEFAULT -> {
                                resId = componentAttributes.rightIcon()
                                colorId = R.color.otto_grey_dark
                            }
                            TextFieldState.ERROR -> {
                                updateFocusIcons()
                                return
                            }
                            TextFieldState.SUCCESS -> {
                                resId = componentAttributes.rightIcon()
                                colorId = R.color.otto_green
                            }
                            else -> return
                        }
                        applyEndIconMode(
                            resId,
                            getColor(context, colorId)
                        )
                    }
                }

                }
            )
            setOnFocusChangeListener { _, hasFocus: Boolean ->
                onFocusTextChanged(hasFocus, text)
            }
        }
    }

    /**
     * After each non-empty edit, text containing "success" switches to SUCCESS, else text
     * containing "error" shows the sandbox error, else a field in ERROR or SUCCESS returns to
     * default. The match is case-sensitive, "success" wins when both appear, and emptying the
     * field keeps the current state.
     */
    private fun setSandboxTextListener(textField: TextInputEditText) {
        textField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editable: Editable) {
                if (editable.isNotEmpty()) {
                    if (editable.contains("success")) {
                        showSuccessState()
                    } else if (editable.contains("error")) {
                        setErrorState(R.string.otto_text_field_sandbox_error)
                    } else if (state == TextFieldState.ERROR || state == TextFieldState.SUCCESS) {
                        resetDefaultState()
                    }
                }
            }
        })
    }

    /**
     * Builds the screen-reader node: the announced text is the content description if set, else
     * the typed text, else the hint; a non-empty hint is also reported as hint text, and a
     * non-empty error is reported and marks the node invalid.
     */
    class LayoutAccessibilityDelegate(
        val layout: TextInputLayout,
        val contentDescription: String?
    ) : TextInputLayout.AccessibilityDelegate(layout) {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            var text: CharSequence? = this.layout.editText?.text
            if (this.contentDescription.isNullOrEmpty().not()) {
                text = this.contentDescription
            }
            val hint = this.layout.hint
            val error = this.layout.error
            val isEmpty = TextUtils.isEmpty(text)
            val isEmpty2 = TextUtils.isEmpty(hint)
            val isEmpty3 = TextUtils.isEmpty(error)
            if (!isEmpty) {
                info.setText(text)
            } else if (!isEmpty2) {
                info.setText(hint)
            }
            if (!isEmpty2) {
                info.setHintText(hint)
                // Inside this branch the hint is non-empty, so the flag equals isEmpty; e.g. with
                // no description, an empty field and hint "Email", the node text is "Email" and
                // the hint counts as shown.
                info.setShowingHintText(isEmpty && !isEmpty2)
            }
            if (!isEmpty3) {
                info.setError(error)
                info.setContentInvalid(true)
            }
        }
    }

    companion object
}
