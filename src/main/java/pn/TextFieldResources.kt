package pn

import com.rubik.citypizza.CityPizza.myshibuya.R

// Resource ids that OttoTextField uses, taken from the app's R. The helper text, error text and
// error icon are views that Material's TextInputLayout makes itself, under Material's ids.

object StyleableRes {
    @JvmField val OttoTextField: IntArray = R.styleable.OttoTextField
}

object StyleRes {
    const val Widget_OttoTextField = R.style.Widget_OttoTextField
    const val TextAppearance_Hint_Default = R.style.TextAppearance_OttoTextField_Hint_Default
    const val TextAppearance_Hint_Success = R.style.TextAppearance_OttoTextField_Hint_Success
    const val TextAppearance_Helper_Default = R.style.TextAppearance_OttoTextField_Helper_Default
    const val TextAppearance_Helper_Success = R.style.TextAppearance_OttoTextField_Helper_Success
}

object LayoutRes {
    const val otto_text_field = R.layout.otto_text_field
    const val otto_text_field_alternate = R.layout.otto_text_field_alternate
}

object IdRes {
    const val text_field_layout = R.id.text_field_layout
    const val text_field_edit_text = R.id.text_field_edit_text
    const val text_field_helper_text = R.id.textinput_helper_text
    const val text_field_error_text = R.id.textinput_error
    const val text_field_error_icon = R.id.text_input_error_icon
}

object ColorRes {
    const val box_stroke_default = R.color.otto_grey
    const val box_stroke_error = R.color.otto_red
    const val box_stroke_success = R.color.otto_green
    const val box_stroke_disabled = R.color.otto_grey_light
    const val box_background_disabled = R.color.otto_surface
    const val text_error = R.color.otto_red
    const val icon_default = R.color.otto_grey_dark
    const val icon_error = R.color.otto_red
    const val icon_success = R.color.otto_green
    const val icon_disabled = R.color.otto_grey
}

object DimenRes {
    const val message_padding_top = R.dimen.otto_message_padding_top
}

object DrawableRes {
    const val ic_clear = R.drawable.text_field_ic_clear
    const val ic_error = R.drawable.text_field_ic_error
    const val ic_success = R.drawable.text_field_ic_success
    const val ic_password_hidden = R.drawable.text_field_ic_password_hidden
    const val ic_password_visible = R.drawable.text_field_ic_password_visible
}

object FontRes {
    const val text_field_font = R.font.text_field_font
}

object StringRes {
    const val error_icon_content_description = R.string.otto_text_field_error_icon
    const val sandbox_error_message = R.string.otto_text_field_sandbox_error
}
