package model

import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import otto.R

enum class ListItemType { STATIC, INTERACTIVE }

enum class ListItemHorizontalMode { DEFAULT, AVERAGE, FLEXIBLE }

enum class IconSize { SMALL, MEDIUM, LARGE }

enum class ContainerAlignment { TOP, CENTER, BOTTOM }

/**
 * Reads the OttoListItemComponent styleable and recycles the array. Defaults: STATIC, DEFAULT mode,
 * weight 5 (half of 10), CENTER alignment, MEDIUM icon; unset texts, colours, appearances and
 * layouts are null, an unset trailing icon tint is 0.
 */
class ListItemAttributes(typedArray: TypedArray) {
    var listItemType: ListItemType
    var listItemHorizontalMode: ListItemHorizontalMode
    var leadingContainerAlignment: ContainerAlignment
    val duplicateParentStates: Boolean
    val horizontalWeight: Float
    val leadingIconSize: IconSize
    val leadingIconDrawable: Drawable?
    val leadingIconTint: ColorStateList?
    val leadingText: String?
    val leadingTextColor: ColorStateList?
    val leadingPrimaryText: String?
    val leadingPrimaryTextAppearance: Int?
    val leadingPrimaryTextColor: ColorStateList?
    val leadingPrimaryCustomLayout: Int?
    val leadingSecondaryText: String?
    val leadingSecondaryTextAppearance: Int?
    val leadingSecondaryTextColor: ColorStateList?
    val leadingSecondaryCustomLayout: Int?
    val trailingPrimaryText: String?
    val trailingPrimaryTextAppearance: Int?
    val trailingPrimaryTextColor: ColorStateList?
    val trailingPrimaryCustomLayout: Int?
    val trailingSecondaryText: String?
    val trailingSecondaryTextAppearance: Int?
    val trailingSecondaryTextColor: ColorStateList?
    val trailingSecondaryCustomLayout: Int?
    val trailingIconDrawable: Drawable?
    val trailingIconTint: Int
    val leadingIconContentDescription: String?
    val leadingTextContentDescription: String?
    val leadingPrimaryTextContentDescription: String?
    val leadingSecondaryTextContentDescription: String?
    val trailingPrimaryTextContentDescription: String?
    val trailingSecondaryTextContentDescription: String?
    val trailingIconContentDescription: String?
    val groupContentDescription: String?

    init {
        try {
            with(typedArray) {
                fun resource(index: Int): Int? = if (hasValue(index)) getResourceId(index, 0) else null
                listItemType = ListItemType.values()[getInt(R.styleable.OttoListItemComponent_listItemType, 0)]
                listItemHorizontalMode =
                    ListItemHorizontalMode.values()[getInt(R.styleable.OttoListItemComponent_listItemHorizontalMode, 0)]
                leadingContainerAlignment =
                    ContainerAlignment.values()[getInt(R.styleable.OttoListItemComponent_leadingContainerAlignment, 1)]
                duplicateParentStates = getBoolean(R.styleable.OttoListItemComponent_duplicateParentStates, false)
                horizontalWeight = getFloat(R.styleable.OttoListItemComponent_horizontalWeight, 5f)
                leadingIconSize = IconSize.values()[getInt(R.styleable.OttoListItemComponent_leadingIconSize, 1)]
                leadingIconDrawable = getDrawable(R.styleable.OttoListItemComponent_leadingIcon)
                leadingIconTint = getColorStateList(R.styleable.OttoListItemComponent_leadingIconTint)
                leadingText = getString(R.styleable.OttoListItemComponent_leadingText)
                leadingTextColor = getColorStateList(R.styleable.OttoListItemComponent_leadingTextColor)
                leadingPrimaryText = getString(R.styleable.OttoListItemComponent_leadingPrimaryText)
                leadingPrimaryTextAppearance = resource(R.styleable.OttoListItemComponent_leadingPrimaryTextAppearance)
                leadingPrimaryTextColor = getColorStateList(R.styleable.OttoListItemComponent_leadingPrimaryTextColor)
                leadingPrimaryCustomLayout = resource(R.styleable.OttoListItemComponent_leadingPrimaryCustomLayout)
                leadingSecondaryText = getString(R.styleable.OttoListItemComponent_leadingSecondaryText)
                leadingSecondaryTextAppearance = resource(R.styleable.OttoListItemComponent_leadingSecondaryTextAppearance)
                leadingSecondaryTextColor = getColorStateList(R.styleable.OttoListItemComponent_leadingSecondaryTextColor)
                leadingSecondaryCustomLayout = resource(R.styleable.OttoListItemComponent_leadingSecondaryCustomLayout)
                trailingPrimaryText = getString(R.styleable.OttoListItemComponent_trailingPrimaryText)
                trailingPrimaryTextAppearance = resource(R.styleable.OttoListItemComponent_trailingPrimaryTextAppearance)
                trailingPrimaryTextColor = getColorStateList(R.styleable.OttoListItemComponent_trailingPrimaryTextColor)
                trailingPrimaryCustomLayout = resource(R.styleable.OttoListItemComponent_trailingPrimaryCustomLayout)
                trailingSecondaryText = getString(R.styleable.OttoListItemComponent_trailingSecondaryText)
                trailingSecondaryTextAppearance = resource(R.styleable.OttoListItemComponent_trailingSecondaryTextAppearance)
                trailingSecondaryTextColor = getColorStateList(R.styleable.OttoListItemComponent_trailingSecondaryTextColor)
                trailingSecondaryCustomLayout = resource(R.styleable.OttoListItemComponent_trailingSecondaryCustomLayout)
                trailingIconDrawable = getDrawable(R.styleable.OttoListItemComponent_trailingIcon)
                trailingIconTint = getColor(R.styleable.OttoListItemComponent_trailingIconTint, 0)
                leadingIconContentDescription = getString(R.styleable.OttoListItemComponent_leadingIconContentDescription)
                leadingTextContentDescription = getString(R.styleable.OttoListItemComponent_leadingTextContentDescription)
                leadingPrimaryTextContentDescription =
                    getString(R.styleable.OttoListItemComponent_leadingPrimaryTextContentDescription)
                leadingSecondaryTextContentDescription =
                    getString(R.styleable.OttoListItemComponent_leadingSecondaryTextContentDescription)
                trailingPrimaryTextContentDescription =
                    getString(R.styleable.OttoListItemComponent_trailingPrimaryTextContentDescription)
                trailingSecondaryTextContentDescription =
                    getString(R.styleable.OttoListItemComponent_trailingSecondaryTextContentDescription)
                trailingIconContentDescription = getString(R.styleable.OttoListItemComponent_trailingIconContentDescription)
                groupContentDescription = getString(R.styleable.OttoListItemComponent_groupContentDescription)
            }
        } finally {
            typedArray.recycle()
        }
    }
}
