package res

import com.rubik.citypizza.CityPizza.myshibuya.R

// Resource ids that the section header, presentation area and select controls use, taken from the
// app's R. The switch track is sized by SECTION_HEADER_HEIGHT_DEFAULT x PADDING_VERTICAL_SMALL.

object StyleableRes {
    @JvmField val SECTION_HEADER_COMPONENT: IntArray = R.styleable.OttoSectionHeaderComponent
    @JvmField val PRESENTATION_AREA_COMPONENT: IntArray = R.styleable.OttoPresentationAreaComponent
}

object DimenRes {
    const val DEFAULT_PADDING = R.dimen.otto_default_padding
    const val CORNER_RADIUS = R.dimen.otto_corner_radius
    const val PADDING_LARGE = R.dimen.otto_padding_large
    const val PADDING_SMALL_DPI = R.dimen.otto_padding_small_dpi
    const val PADDING_VERTICAL_SMALL = R.dimen.otto_padding_vertical_small
    const val PADDING_LARGE_VERTICAL_SMALL_DPI = R.dimen.otto_padding_large_vertical_small_dpi
    const val SECTION_HEADER_HEIGHT_DEFAULT = R.dimen.otto_section_header_height_default
    const val SECTION_HEADER_HEIGHT_SMALL = R.dimen.otto_section_header_height_small
}

object StyleRes {
    const val TEXT_APPEARANCE_DEFAULT = R.style.TextAppearance_Otto_SectionHeader
    const val TEXT_APPEARANCE_SMALL = R.style.TextAppearance_Otto_SectionHeader_Small
}

object ColorRes {
    const val SECTION_HEADER_TEXT_COLOR = R.color.otto_text
    const val DISABLED_TINT_COLOR = R.color.otto_grey
}

object BooleanResources {
    const val LARGE_SCREEN = R.bool.otto_large_screen
}

object DrawableRes {
    const val CHECKBOX_BACKGROUND = R.drawable.otto_checkbox_background
    const val CHECKBOX_INDICATOR = R.drawable.otto_checkbox_indicator
    const val RADIO_BACKGROUND = R.drawable.otto_radio_background
    const val RADIO_INDICATOR = R.drawable.otto_radio_indicator
    const val SWITCH_BACKGROUND = R.drawable.otto_switch_background
    const val SWITCH_ENABLED_UNCHECKED = R.drawable.otto_switch_enabled_unchecked
    const val SWITCH_ENABLED_CHECKED = R.drawable.otto_switch_enabled_checked
    const val SWITCH_DISABLED_UNCHECKED = R.drawable.otto_switch_disabled_unchecked
    const val SWITCH_DISABLED_CHECKED = R.drawable.otto_switch_disabled_checked
}
