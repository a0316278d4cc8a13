/*
 * Builds a list row as a ConstraintLayout holding a leading icon or short text, a leading and a
 * trailing column that each have a primary and a secondary slot, and a trailing icon. On
 * construction it reads styled attributes into a ListItemAttributes object, inflates a fixed
 * layout into itself, and then replays those attributes through the public setters. The text and
 * custom-layout setters switch the visibility of a slot and its column, then call
 * updateContainerConstraints, which rebuilds the ConstraintSet anchoring from the current
 * visibility. componentAttributes keeps the type, horizontal mode and leading alignment, and later
 * setters read these back.
 */
package com.zalsavel.ui.components.listitem

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import model.ContainerAlignment
import model.IconSize
import model.ListItemAttributes
import model.ListItemHorizontalMode
import model.ListItemType
import otto.R
import extensions.setInteractive
import extensions.setVisible

class OttoListItemComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These four are set only by the matching custom-layout setters; a non-null value keeps its
     * slot container visible even when that slot's text is null or empty.
     */
    var leadingPrimaryCustomView: View? = null
    var leadingSecondaryCustomView: View? = null
    var trailingPrimaryCustomView: View? = null
    var trailingSecondaryCustomView: View? = null

    /**
     * Reads through componentAttributes, so it must not be accessed before init assigns that
     * lateinit field; reading it earlier throws UninitializedPropertyAccessException.
     */
    val listItemType: ListItemType
        get() = componentAttributes.listItemType

    /**
     * Each view property from here to trailingSecondaryContainer runs findViewById on every read
     * and caches nothing, so it resolves only after inflateLayout has attached the layout, and
     * each access walks the view tree again.
     */
    val leadingContainer: View
        get() = findViewById(R.id.list_item_leading_container)

    val leadingIconView: ImageView
        get() = findViewById(R.id.list_item_leading_icon_imageview)

    val leadingPrimaryTextView: TextView
        get() = findViewById(R.id.list_item_leading_primary_text_textview)

    val leadingSecondaryTextView: TextView
        get() = findViewById(R.id.list_item_leading_secondary_text_textview)

    val trailingIconView: ImageView
        get() = findViewById(R.id.list_item_trailing_icon_imageview)

    val trailingPrimaryTextView: TextView
        get() = findViewById(R.id.list_item_trailing_primary_text_textview)

    val trailingSecondaryTextView: TextView
        get() = findViewById(R.id.list_item_trailing_secondary_text_textview)

    val trailingPrimarySecondaryContainer: View
        get() = findViewById(R.id.list_item_trailing_primary_secondary_container)

    val leadingTextView: TextView
        get() = findViewById(R.id.list_item_leading_text_textview)

    val leadingPrimaryContainer: LinearLayoutCompat
        get() = findViewById(R.id.list_item_leading_primary_container)

    val leadingPrimarySecondaryContainer: ConstraintLayout
        get() = findViewById(R.id.list_item_leading_primary_secondary_container)

    val leadingSecondaryContainer: LinearLayoutCompat
        get() = findViewById(R.id.list_item_leading_secondary_container)

    val trailingPrimaryContainer: LinearLayoutCompat
        get() = findViewById(R.id.list_item_trailing_primary_container)

    val trailingSecondaryContainer: LinearLayoutCompat
        get() = findViewById(R.id.list_item_trailing_secondary_container)
    val listItemHorizontalMode: ListItemHorizontalMode
        get() = componentAttributes.listItemHorizontalMode

    /**
     * Mutable holder for the type, horizontal mode and leading alignment; setters write back into
     * it so that updateContainerConstraints and the trailing-icon setters see the latest values.
     */
    private lateinit var componentAttributes: ListItemAttributes

    /**
     * The order is required: attributes are read first because applyAttributes reads
     * componentAttributes, and the layout is inflated before applyAttributes because the setters
     * find their views by id.
     */
    init {
        componentAttributes = readAttributes(attrs)
        inflateLayout(context)
        applyAttributes()
    }

    private fun inflateLayout(context: Context) {
        // Passing this as the root attaches the layout's views directly as children of this
        // ConstraintLayout.
        inflate(
            context, R.layout.otto_list_item, this
        )
    }

    /**
     * Resolves this view's styleable attributes from the XML attrs (null gives only theme
     * defaults) and passes the TypedArray to the ListItemAttributes constructor.
     */
    private fun readAttributes(attrs: AttributeSet?): ListItemAttributes {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.OttoListItemComponent
        )

        return ListItemAttributes(array)
    }

    /**
     * Replays each stored attribute through its setter inside apply, so names such as leadingText
     * are read from componentAttributes. The type goes first because setTrailingIconDrawable
     * returns early unless the type is INTERACTIVE. Each text setter runs before its custom-layout
     * setter, so at that point the custom view is still null and visibility depends on the text
     * alone, until the custom layout forces the slot visible.
     */
    private fun applyAttributes() {
        componentAttributes.apply {
            setListItemType(listItemType)
            setAllDuplicateParentStates(duplicateParentStates)
            setListItemHorizontalMode(listItemHorizontalMode, horizontalWeight)
            setLeadingIconSize(leadingIconSize)

            setLeadingContainerAlignment(leadingContainerAlignment)
            setLeadingIconDrawable(leadingIconDrawable)
            setLeadingIconTint(leadingIconTint)
            setLeadingText(leadingText)
            setLeadingTextColor(leadingTextColor)

            setLeadingPrimaryText(leadingPrimaryText)
            // The appearance is applied before the colour here, so an explicit leading primary
            // colour is set after any colour the text appearance carries.
            setLeadingPrimaryTextAppearance(leadingPrimaryTextAppearance)
            setLeadingPrimaryTextColor(leadingPrimaryTextColor)
            setLeadingPrimaryCustomLayout(leadingPrimaryCustomLayout)

            setLeadingSecondaryText(leadingSecondaryText)
            setLeadingSecondaryTextAppearance(leadingSecondaryTextAppearance)
            setLeadingSecondaryTextColor(leadingSecondaryTextColor)
            setLeadingSecondaryCustomLayout(leadingSecondaryCustomLayout)

            setTrailingPrimaryText(trailingPrimaryText)
            setTrailingPrimaryTextColor(trailingPrimaryTextColor)
            setTrailingPrimaryTextAppearance(trailingPrimaryTextAppearance)
            setTrailingPrimaryCustomLayout(trailingPrimaryCustomLayout)

            setTrailingSecondaryText(trailingSecondaryText)
            setTrailingSecondaryTextColor(trailingSecondaryTextColor)
            setTrailingSecondaryTextAppearance(trailingSecondaryTextAppearance)
            setTrailingSecondaryCustomLayout(trailingSecondaryCustomLayout)

            setTrailingIconDrawable(trailingIconDrawable)
            setTrailingIconTint(trailingIconTint)

            // Content descriptions come last, and setGroupContentDescription runs after the
            // individual ones, making the whole row focusable.
            setLeadingIconContentDescription(leadingIconContentDescription)
            setLeadingTextContentDescription(leadingTextContentDescription)
            setLeadingPrimaryTextContentDescription(leadingPrimaryTextContentDescription)
            setLeadingSecondaryTextContentDescription(leadingSecondaryTextContentDescription)
            setTrailingPrimaryTextContentDescription(trailingPrimaryTextContentDescription)
            setTrailingSecondaryTextContentDescription(trailingSecondaryTextContentDescription)
            setTrailingIconContentDescription(trailingIconContentDescription)
            setGroupContentDescription(groupContentDescription)
        }
    }

    /**
     * Duplicating parent state makes a view take its drawable state, such as pressed, from its
     * direct parent, so both the containers and the leaf views are set; a pressed row then reaches
     * the texts and icons through each nesting level.
     */
    fun setAllDuplicateParentStates(duplicateParentStates: Boolean) {
        leadingPrimaryContainer.isDuplicateParentStateEnabled = duplicateParentStates
        leadingContainer.isDuplicateParentStateEnabled = duplicateParentStates
        leadingSecondaryContainer.isDuplicateParentStateEnabled = duplicateParentStates
        leadingSecondaryContainer.isDuplicateParentStateEnabled = duplicateParentStates
        leadingPrimarySecondaryContainer.isDuplicateParentStateEnabled = duplicateParentStates
        leadingPrimaryTextView.isDuplicateParentStateEnabled = duplicateParentStates
        leadingSecondaryTextView.isDuplicateParentStateEnabled = duplicateParentStates
        leadingIconView.isDuplicateParentStateEnabled = duplicateParentStates
        trailingPrimaryContainer.isDuplicateParentStateEnabled = duplicateParentStates
        trailingSecondaryContainer.isDuplicateParentStateEnabled = duplicateParentStates
        trailingSecondaryContainer.isDuplicateParentStateEnabled = duplicateParentStates
        trailingPrimarySecondaryContainer.isDuplicateParentStateEnabled = duplicateParentStates
        trailingPrimaryTextView.isDuplicateParentStateEnabled = duplicateParentStates
        trailingSecondaryTextView.isDuplicateParentStateEnabled = duplicateParentStates
        trailingIconView.isDuplicateParentStateEnabled = duplicateParentStates
    }

    /**
     * Sets both column containers to IMPORTANT_FOR_ACCESSIBILITY_AUTO and makes the row focusable
     * on every call; a null or empty description leaves whatever contentDescription the row
     * already had.
     */
    fun setGroupContentDescription(groupContentDescription: String?) {
        leadingPrimarySecondaryContainer.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
        trailingPrimarySecondaryContainer.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
        isFocusable = true
        if (!groupContentDescription.isNullOrEmpty()) {
            this.setContentDescription(groupContentDescription)
        }
    }

    /**
     * A side counts when both its primary and its secondary container are VISIBLE.
     */
    private fun hasVisibleContainers(): Boolean {
        // Example: leading primary VISIBLE, leading secondary GONE and both trailing containers
        // GONE gives false, which sends updateContainerConstraints down its pinning branches.
        return (leadingPrimaryContainer.visibility == View.VISIBLE && leadingSecondaryContainer.visibility == View.VISIBLE) ||
            (trailingPrimaryContainer.visibility == View.VISIBLE && trailingSecondaryContainer.visibility == View.VISIBLE)
    }

    /**
     * Stores the mode, copies the current constraints, overwrites only the two column weights and
     * applies them back, so all other constraints keep their values; horizontalWeight is read only
     * in FLEXIBLE.
     */
    fun setListItemHorizontalMode(listItemHorizontalMode: ListItemHorizontalMode, horizontalWeight: Float) {
        componentAttributes.listItemHorizontalMode = listItemHorizontalMode
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        when(listItemHorizontalMode) {
            ListItemHorizontalMode.DEFAULT -> {
                // Weights are relative: 6.2 and 3.8 split the weighted width 62 to 38.
                constraintSet.setHorizontalWeight(R.id.list_item_leading_primary_secondary_container, 6.2f)
                constraintSet.setHorizontalWeight(R.id.list_item_trailing_primary_secondary_container, 3.8f)
            }
            ListItemHorizontalMode.AVERAGE -> {
                // Equal weights split the weighted width evenly between the two columns.
                constraintSet.setHorizontalWeight(R.id.list_item_leading_primary_secondary_container, 5f)
                constraintSet.setHorizontalWeight(R.id.list_item_trailing_primary_secondary_container, 5f)
            }
            ListItemHorizontalMode.FLEXIBLE -> {
                // Leading and trailing sides share a total weight of 10
                constraintSet.setHorizontalWeight(R.id.list_item_leading_primary_secondary_container, horizontalWeight)
                // For a horizontalWeight of 7, leading gets 7 and trailing 3, a 70 to 30 split.
                constraintSet.setHorizontalWeight(R.id.list_item_trailing_primary_secondary_container, 10 - horizontalWeight)
            }
        }
        constraintSet.applyTo(this)
    }

    /**
     * Stores the alignment so that updateContainerConstraints can apply it again, clears both
     * vertical anchors of the leading container, then reconnects them. TOP pins only the top edge
     * and BOTTOM only the bottom edge. CENTER pins both, so ConstraintLayout centres the container
     * between them with its default bias.
     */
    fun setLeadingContainerAlignment(type: ContainerAlignment) {
        componentAttributes.leadingContainerAlignment = type

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        constraintSet.clear(R.id.list_item_leading_container, ConstraintSet.TOP)
        constraintSet.clear(R.id.list_item_leading_container, ConstraintSet.BOTTOM)

        when (type) {
            ContainerAlignment.TOP -> {
                constraintSet.connect(
                    R.id.list_item_leading_container,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
            }
            ContainerAlignment.CENTER -> {
                constraintSet.connect(
                    R.id.list_item_leading_container,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                constraintSet.connect(
                    R.id.list_item_leading_container,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
            }
            ContainerAlignment.BOTTOM -> {
                constraintSet.connect(
                    R.id.list_item_leading_container,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
            }
        }

        constraintSet.applyTo(this)
    }

    /**
     * The leading container stays visible while either the icon or the leading text is present;
     * setLeadingText applies the same rule from the other side, so either call order gives the
     * same result.
     */
    fun setLeadingIconDrawable(leadingIconDrawable: Drawable?) {
        leadingIconView.setImageDrawable(leadingIconDrawable)

        leadingIconView.setVisible(leadingIconDrawable != null)
        leadingContainer.setVisible(leadingIconDrawable != null || !leadingTextView.text.isNullOrEmpty())
    }

    /**
     * A resource id of 0 counts as no icon and hides the icon view.
     */
    fun setLeadingIconDrawable(@DrawableRes leadingIconDrawable: Int) {
        leadingIconView.setImageResource(leadingIconDrawable)

        leadingIconView.setVisible(leadingIconDrawable != 0)
        leadingContainer.setVisible(leadingIconDrawable != 0 || !leadingTextView.text.isNullOrEmpty())
    }

    /**
     * Maps the size to a dimension resource and converts it to whole pixels with
     * getDimensionPixelSize; for example, 24dp at density 2 gives 48. Width and height get the
     * same value, so the icon is square.
     */
    fun setLeadingIconSize(type: IconSize) {
        val size = when (type) {
            IconSize.SMALL -> R.dimen.icon_size_small
            IconSize.MEDIUM -> R.dimen.icon_size_medium
            IconSize.LARGE -> R.dimen.icon_size_large
        }

        val iconSize = resources.getDimensionPixelSize(size)
        leadingIconView.layoutParams.width = iconSize
        leadingIconView.layoutParams.height = iconSize
    }

    /**
     * A null tint leaves the current tint in place rather than clearing it.
     */
    fun setLeadingIconTint(tint: ColorStateList?) {
        if (tint != null) {
            ImageViewCompat.setImageTintList(leadingIconView, tint)
        }
    }

    /**
     * 0 is treated as no tint, so fully transparent cannot be set through this overload; any other
     * colour is wrapped in a single-state ColorStateList.
     */
    fun setLeadingIconTint(@ColorInt tint: Int) {
        if (tint != 0) {
            ImageViewCompat.setImageTintList(leadingIconView, ColorStateList.valueOf(tint))
        }
    }

    /**
     * The text view shows only for non-empty text, and the container also stays visible while the
     * icon is VISIBLE.
     */
    fun setLeadingText(leadingText: String?) {
        leadingTextView.text = leadingText

        leadingTextView.setVisible(!leadingText.isNullOrEmpty())
        leadingContainer.setVisible(!leadingText.isNullOrEmpty() || leadingIconView.visibility == View.VISIBLE)
    }

    /**
     * A null list keeps the current colours; in the Int overload below, a colour of 0 is likewise
     * ignored.
     */
    fun setLeadingTextColor(leadingTextColor: ColorStateList?) {
        if (leadingTextColor != null) {
            leadingTextView.setTextColor(leadingTextColor)
        }
    }

    fun setLeadingTextColor(@ColorInt leadingTextColor: Int) {
        if (leadingTextColor != 0) {
            leadingTextView.setTextColor(leadingTextColor)
        }
    }

    fun setLeadingTextContentDescription(leadingTextContentDescription: String?) {
        leadingTextView.contentDescription = leadingTextContentDescription
    }

    /**
     * Visibility cascades upward: the text view follows the text, the primary container also stays
     * up while a custom view exists, and the column stays visible while either of its containers
     * is VISIBLE. updateContainerConstraints then re-anchors the layout to match. The other three
     * text setters follow the same pattern for their own slots.
     */
    fun setLeadingPrimaryText(leadingPrimaryText: String?) {
        leadingPrimaryTextView.text = leadingPrimaryText

        leadingPrimaryTextView.setVisible(!leadingPrimaryText.isNullOrEmpty())
        leadingPrimaryContainer.setVisible(
            leadingPrimaryText.isNullOrEmpty().not() ||
                leadingPrimaryCustomView != null
        )
        leadingPrimarySecondaryContainer.setVisible(
            leadingPrimaryContainer.visibility == View.VISIBLE || leadingSecondaryContainer.visibility == View.VISIBLE
        )

        updateContainerConstraints()
    }

    fun setLeadingPrimaryTextColor(leadingPrimaryTextColor: ColorStateList?) {
        if (leadingPrimaryTextColor != null) {
            leadingPrimaryTextView.setTextColor(leadingPrimaryTextColor)
        }
    }

    fun setLeadingPrimaryTextColor(@ColorInt leadingPrimaryTextColor: Int) {
        if (leadingPrimaryTextColor != 0) {
            leadingPrimaryTextView.setTextColor(leadingPrimaryTextColor)
        }
    }

    /**
     * A null style leaves the current appearance; a non-null id goes to TextViewCompat, which
     * applies the size, colour and other attributes the style defines.
     */
    fun setLeadingPrimaryTextAppearance(@StyleRes leadingPrimaryTextAppearance: Int?) {
        if (leadingPrimaryTextAppearance != null) {
            TextViewCompat.setTextAppearance(leadingPrimaryTextView, leadingPrimaryTextAppearance)
        }
    }

    /**
     * Null or 0 means no custom layout and changes nothing. Otherwise the layout is inflated and
     * attached to the primary container, and the child at index 1 of that container is kept as the
     * custom view. The container and the column are both forced visible, so the slot shows without
     * any text.
     */
    fun setLeadingPrimaryCustomLayout(@LayoutRes leadingPrimaryCustomLayout: Int?) {
        if (leadingPrimaryCustomLayout == null || leadingPrimaryCustomLayout == 0) {
            return
        }

        LayoutInflater.from(context).inflate(leadingPrimaryCustomLayout, leadingPrimaryContainer)
        leadingPrimaryCustomView = leadingPrimaryContainer.getChildAt(1)

        leadingPrimaryContainer.setVisible(true)
        leadingPrimarySecondaryContainer.setVisible(true)

        updateContainerConstraints()
    }

    fun setLeadingPrimaryTextContentDescription(leadingPrimaryTextContentDescription: String?) {
        leadingPrimaryTextView.contentDescription = leadingPrimaryTextContentDescription
    }

    /**
     * Same cascade as setLeadingPrimaryText, with leadingSecondaryCustomView keeping the secondary
     * container visible.
     */
    fun setLeadingSecondaryText(leadingSecondaryText: String?) {
        leadingSecondaryTextView.text = leadingSecondaryText

        leadingSecondaryTextView.setVisible(!leadingSecondaryText.isNullOrEmpty())
        leadingSecondaryContainer.setVisible(
            leadingSecondaryText.isNullOrEmpty().not() ||
                leadingSecondaryCustomView != null
        )
        leadingPrimarySecondaryContainer.setVisible(
            leadingPrimaryContainer.visibility == View.VISIBLE || leadingSecondaryContainer.visibility == View.VISIBLE
        )

        updateContainerConstraints()
    }

    fun setLeadingSecondaryTextColor(leadingSecondaryTextColor: ColorStateList?) {
        if (leadingSecondaryTextColor != null) {
            leadingSecondaryTextView.setTextColor(leadingSecondaryTextColor)
        }
    }

    fun setLeadingSecondaryTextColor(@ColorInt leadingSecondaryTextColor: Int) {
        if (leadingSecondaryTextColor != 0) {
            leadingSecondaryTextView.setTextColor(leadingSecondaryTextColor)
        }
    }

    fun setLeadingSecondaryTextAppearance(@StyleRes leadingSecondaryTextAppearance: Int?) {
        if (leadingSecondaryTextAppearance != null) {
            TextViewCompat.setTextAppearance(leadingSecondaryTextView, leadingSecondaryTextAppearance)
        }
    }

    /**
     * Works like setLeadingPrimaryCustomLayout, but for the secondary container, again storing the
     * child at index 1.
     */
    fun setLeadingSecondaryCustomLayout(@LayoutRes leadingSecondaryCustomLayout: Int?) {
        if (leadingSecondaryCustomLayout == null || leadingSecondaryCustomLayout == 0) {
            return
        }

        LayoutInflater.from(context).inflate(leadingSecondaryCustomLayout, leadingSecondaryContainer)
        leadingSecondaryCustomView = leadingSecondaryContainer.getChildAt(1)

        leadingSecondaryContainer.setVisible(true)
        leadingPrimarySecondaryContainer.setVisible(true)

        updateContainerConstraints()
    }

    fun setLeadingSecondaryTextContentDescription(leadingSecondaryTextContentDescription: String?) {
        leadingSecondaryTextView.contentDescription = leadingSecondaryTextContentDescription
    }

    fun setTrailingPrimaryText(trailingPrimaryText: String?) {
        trailingPrimaryTextView.text = trailingPrimaryText

        trailingPrimaryTextView.setVisible(!trailingPrimaryText.isNullOrEmpty())
        trailingPrimaryContainer.setVisible(
            trailingPrimaryText.isNullOrEmpty().not() ||
                trailingPrimaryCustomView != null
        )
        trailingPrimarySecondaryContainer.setVisible(
            trailingPrimaryContainer.visibility == View.VISIBLE || trailingSecondaryContainer.visibility == View.VISIBLE
        )

        updateContainerConstraints()
    }

    fun setTrailingPrimaryTextColor(trailingPrimaryTextColor: ColorStateList?) {
        if (trailingPrimaryTextColor != null) {
            trailingPrimaryTextView.setTextColor(trailingPrimaryTextColor)
        }
    }

    fun setTrailingPrimaryTextColor(@ColorInt trailingPrimaryTextColor: Int) {
        if (trailingPrimaryTextColor != 0) {
            trailingPrimaryTextView.setTextColor(trailingPrimaryTextColor)
        }
    }

    fun setTrailingPrimaryTextAppearance(@StyleRes trailingPrimaryTextAppearance: Int?) {
        if (trailingPrimaryTextAppearance != null) {
            TextViewCompat.setTextAppearance(trailingPrimaryTextView, trailingPrimaryTextAppearance)
        }
    }

    /**
     * Given a root, LayoutInflater.inflate attaches the new views to trailingPrimaryContainer and
     * returns that root, so the value stored here is the container; being non-null, it keeps the
     * container visible in setTrailingPrimaryText.
     */
    fun setTrailingPrimaryCustomLayout(@LayoutRes trailingPrimaryCustomLayout: Int?) {
        if (trailingPrimaryCustomLayout == null || trailingPrimaryCustomLayout == 0) {
            return
        }

        trailingPrimaryCustomView = LayoutInflater.from(context).inflate(trailingPrimaryCustomLayout, trailingPrimaryContainer)

        trailingPrimaryContainer.setVisible(true)
        trailingPrimarySecondaryContainer.setVisible(true)

        updateContainerConstraints()
    }

    fun setTrailingPrimaryTextContentDescription(trailingPrimaryTextContentDescription: String?) {
        trailingPrimaryTextView.contentDescription = trailingPrimaryTextContentDescription
    }

    fun setTrailingSecondaryText(trailingSecondaryText: String?) {
        trailingSecondaryTextView.text = trailingSecondaryText

        trailingSecondaryTextView.setVisible(!trailingSecondaryText.isNullOrEmpty())
        trailingSecondaryContainer.setVisible(
            trailingSecondaryText.isNullOrEmpty().not() ||
                trailingSecondaryCustomView != null
        )
        trailingPrimarySecondaryContainer.setVisible(
            trailingPrimaryContainer.visibility == View.VISIBLE || trailingSecondaryContainer.visibility == View.VISIBLE
        )

        updateContainerConstraints()
    }

    fun setTrailingSecondaryTextColor(trailingSecondaryTextColor: ColorStateList?) {
        if (trailingSecondaryTextColor != null) {
            trailingSecondaryTextView.setTextColor(trailingSecondaryTextColor)
        }
    }

    fun setTrailingSecondaryTextColor(@ColorInt trailingSecondaryTextColor: Int) {
        if (trailingSecondaryTextColor != 0) {
            trailingSecondaryTextView.setTextColor(trailingSecondaryTextColor)
        }
    }

    fun setTrailingSecondaryTextAppearance(@StyleRes trailingSecondaryTextAppearance: Int?) {
        if (trailingSecondaryTextAppearance != null) {
            TextViewCompat.setTextAppearance(trailingSecondaryTextView, trailingSecondaryTextAppearance)
        }
    }

    /**
     * Same as the primary variant: the stored value is the root that inflate returns, and both the
     * secondary container and the trailing column are forced visible.
     */
    fun setTrailingSecondaryCustomLayout(@LayoutRes trailingSecondaryCustomLayout: Int?) {
        if (trailingSecondaryCustomLayout == null || trailingSecondaryCustomLayout == 0) {
            return
        }

        trailingSecondaryCustomView = LayoutInflater.from(context).inflate(trailingSecondaryCustomLayout, trailingSecondaryContainer)

        trailingSecondaryContainer.setVisible(true)
        trailingPrimarySecondaryContainer.setVisible(true)

        updateContainerConstraints()
    }

    fun setTrailingSecondaryTextContentDescription(trailingSecondaryTextContentDescription: String?) {
        trailingSecondaryTextView.contentDescription = trailingSecondaryTextContentDescription
    }

    /**
     * Does nothing unless the type is INTERACTIVE and a drawable is given, so a STATIC row never
     * shows the icon through this call, and passing null never hides an icon already shown.
     */
    fun setTrailingIconDrawable(trailingIconDrawable: Drawable?) {
        if (componentAttributes.listItemType != ListItemType.INTERACTIVE || trailingIconDrawable == null) {
            return
        }

        trailingIconView.setImageDrawable(trailingIconDrawable)
        trailingIconView.setVisible(true)
        updateContainerConstraints()
    }

    /**
     * A resource id of 0 counts as no icon, and the same INTERACTIVE-only rule applies.
     */
    fun setTrailingIconDrawable(@DrawableRes trailingIconDrawable: Int) {
        if (componentAttributes.listItemType != ListItemType.INTERACTIVE || trailingIconDrawable == 0) {
            return
        }

        trailingIconView.setImageResource(trailingIconDrawable)
        trailingIconView.setVisible(true)
        updateContainerConstraints()
    }

    /**
     * Only an Int overload exists for the trailing tint; 0 is ignored, as with the leading tint.
     */
    fun setTrailingIconTint(@ColorInt tint: Int) {
        if (tint != 0) {
            ImageViewCompat.setImageTintList(trailingIconView, ColorStateList.valueOf(tint))
        }
    }

    fun setLeadingIconContentDescription(leadingIconContentDescription: String?) {
        leadingIconView.contentDescription = leadingIconContentDescription
    }

    fun setTrailingIconContentDescription(trailingIconContentDescription: String?) {
        trailingIconView.contentDescription = trailingIconContentDescription
    }

    /**
     * Stores the type and resets the minimum height and padding from dimension resources. STATIC
     * uses separate horizontal and vertical padding, while INTERACTIVE uses the horizontal padding
     * on all four sides and calls setInteractive.
     */
    fun setListItemType(listItemType: ListItemType) {
        componentAttributes.listItemType = listItemType
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.list_item_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.list_item_vertical_padding)
        val interactiveMinHeight = resources.getDimensionPixelSize(R.dimen.list_item_interactive_min_height)
        val staticMinHeight = resources.getDimensionPixelSize(R.dimen.list_item_static_min_height)

        when (listItemType) {
            ListItemType.STATIC -> {
                minHeight = staticMinHeight
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            }
            ListItemType.INTERACTIVE -> {
                minHeight = interactiveMinHeight
                setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding)
                this.setInteractive()
            }
        }
    }

    /**
     * Rebuilds the vertical anchors from the current visibility. The leading alignment is applied
     * again first, through its own clone and applyTo, and only then is the set cloned here;
     * cloning earlier would capture the old alignment, and the final applyTo would overwrite it.
     */
    fun updateContainerConstraints() {
        val hasAtLeastOneContainerVisible = hasVisibleContainers()
        val isTrailingPrimarySecondaryContainerVisible = trailingPrimarySecondaryContainer.visibility == View.VISIBLE

        setLeadingContainerAlignment(componentAttributes.leadingContainerAlignment)

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        // When some side shows both of its containers, the columns are left free at the bottom.
        // Otherwise the leading container is anchored top and bottom, which centres it whatever
        // alignment is stored, and the leading column is pinned to the parent bottom. Example:
        // alignment TOP with only leading primary text takes the else branch and ends centred.
        if (hasAtLeastOneContainerVisible) {
            constraintSet.clear(R.id.list_item_leading_primary_secondary_container, ConstraintSet.BOTTOM)
            constraintSet.clear(R.id.list_item_trailing_primary_secondary_container, ConstraintSet.BOTTOM)
        } else {
            constraintSet.apply {
                connect(
                    R.id.list_item_leading_container,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
                connect(
                    R.id.list_item_leading_container,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                connect(
                    R.id.list_item_leading_primary_secondary_container,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
            }
        }

        // The trailing icon loses its bottom anchor only when some side shows both containers and
        // the trailing column is VISIBLE; in every other case the trailing column and the icon are
        // both pinned to the parent bottom.
        if (hasAtLeastOneContainerVisible && isTrailingPrimarySecondaryContainerVisible) {
            constraintSet.clear(R.id.list_item_trailing_icon_imageview, ConstraintSet.BOTTOM)
        } else {
            constraintSet.apply {
                connect(
                    R.id.list_item_trailing_primary_secondary_container,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
                connect(
                    R.id.list_item_trailing_icon_imageview,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
            }
        }

        // Applies all edits in one pass, replacing this layout's constraints with the edited copy.
        constraintSet.applyTo(this)
    }
}
