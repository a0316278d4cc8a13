package core

import com.rubik.citypizza.CityPizza.myshibuya.R

// Resource ids that RequirementsFragment uses, taken from the app's R.

object LayoutRes {
    const val requirements_fragment = R.layout.requirements_fragment
}

object IdRes {
    const val title = R.id.title
    const val description = R.id.description
    const val image = R.id.image
    const val button = R.id.button
    const val icon = R.id.icon
    const val toolbar = R.id.toolbar
    const val requirements_layout = R.id.requirements_layout
    const val loading_view = R.id.loading_view
}

object StringRes {
    const val location_title = R.string.requirements_location_title
    const val location_description = R.string.requirements_location_description
    const val bluetooth_title = R.string.requirements_bluetooth_title
    const val bluetooth_description = R.string.requirements_bluetooth_description
    const val advanced_permission_title = R.string.requirements_advanced_permission_title
    const val advanced_permission_description = R.string.requirements_advanced_permission_description
    const val nfc_title = R.string.requirements_nfc_title
    const val nfc_description = R.string.requirements_nfc_description
    const val nfc_button = R.string.requirements_nfc_button
    const val network_error_title = R.string.requirements_network_error_title
    const val network_error_description = R.string.requirements_network_error_description
    const val network_error_button = R.string.requirements_network_error_button
    const val authentication_title = R.string.requirements_authentication_title
    const val authentication_description = R.string.requirements_authentication_description
    const val authentication_button = R.string.requirements_authentication_button
    const val unpin_title = R.string.requirements_unpin_title
    const val unpin_description = R.string.requirements_unpin_description
    const val unpin_description_secure = R.string.requirements_unpin_description_secure
    const val unpin_button = R.string.requirements_unpin_button
}

object DrawableRes {
    const val authentication_illustration = R.drawable.requirements_authentication_illustration
    const val nfc_illustration = R.drawable.requirements_nfc_illustration
    const val unpin_icon = R.drawable.requirements_unpin_icon
}

object DimenRes {
    const val loading_indicator_stroke_width = R.dimen.requirements_loading_indicator_stroke_width
}

object ColorRes {
    const val loading_indicator = R.color.requirements_loading_indicator
    const val unpin_icon_tint = R.color.requirements_unpin_icon_tint
}
