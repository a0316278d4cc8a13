package uiresources

import com.rubik.citypizza.CityPizza.myshibuya.R

// Resource ids that the button, illustration and message components use, taken from the app's R.

object StyleableRes {
    @JvmField val OttoButton: IntArray = R.styleable.OttoButton
    @JvmField val OttoIllustration: IntArray = R.styleable.OttoIllustration
    @JvmField val OttoMessageComponent: IntArray = R.styleable.OttoMessageComponent
}

object DimenRes {
    const val horizontal_padding = R.dimen.otto_horizontal_padding
    const val icon_padding = R.dimen.otto_icon_padding
}

object FontRes {
    const val button_typeface = R.font.button_typeface
}

object ColorRes {
    const val message_default_tint = R.color.otto_grey_dark
    const val message_info_tint = R.color.otto_blue
    const val message_success_tint = R.color.otto_green
    const val message_warning_tint = R.color.otto_amber
    const val message_error_tint = R.color.otto_red
}

object DrawableRes {
    const val message_default_background = R.drawable.message_default_background
    const val message_info_background = R.drawable.message_info_background
    const val message_success_background = R.drawable.message_success_background
    const val message_warning_background = R.drawable.message_warning_background
    const val message_error_background = R.drawable.message_error_background
}

object IdRes {
    const val leading_message_icon = R.id.leading_message_icon
    const val trailing_message_icon = R.id.trailing_message_icon
    const val message_title = R.id.message_title
    const val message_description = R.id.message_description
    const val message_link_button = R.id.message_link_button
    const val message_text_box = R.id.message_text_box
}

object LayoutRes {
    const val otto_message_component = R.layout.otto_message_component
}
