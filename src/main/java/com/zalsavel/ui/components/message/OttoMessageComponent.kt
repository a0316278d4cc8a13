package com.zalsavel.ui.components.message

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import androidx.appcompat.content.res.AppCompatResources
import messageconfig.MessageAttributes
import messageconfig.MessageStyle
import messageconfig.MessageType
import wf.CopyPasteGuard
import extensions.setVisible
import viewextensions.setFlatStyle
import viewextensions.setRippleEnabled
import com.rubik.citypizza.CityPizza.myshibuya.R

/**
 * Inflates its own layout into itself. Every setter works on children looked up by id, so the
 * layout must be inflated before any of them run.
 */
class OttoMessageComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var componentAttributes: MessageAttributes

    init {
        readAttributes(attrs)
        // Inflation has to come after readAttributes and before applyAttributes, because
        // applyAttributes touches the child views.
        inflateLayout(context)
        applyAttributes()
    }

    private fun applyDefaultStyle() {
        setMessageStyleDrawable(R.drawable.message_default_background)
        setTintAndTextColor(ResourcesCompat.getColor(resources, R.color.otto_grey_dark, null))
    }

    private fun applyErrorStyle() {
        setMessageStyleDrawable(R.drawable.message_error_background)
        setTintAndTextColor(ResourcesCompat.getColor(resources, R.color.otto_red, null))
    }

    private fun applyInfoStyle() {
        setMessageStyleDrawable(R.drawable.message_info_background)
        setTintAndTextColor(ResourcesCompat.getColor(resources, R.color.otto_blue, null))
    }

    private fun applySuccessStyle() {
        setMessageStyleDrawable(R.drawable.message_success_background)
        setTintAndTextColor(ResourcesCompat.getColor(resources, R.color.otto_green, null))
    }

    private fun applyWarningStyle() {
        setMessageStyleDrawable(R.drawable.message_warning_background)
        setTintAndTextColor(ResourcesCompat.getColor(resources, R.color.otto_amber, null))
    }

    private fun setMessageStyleDrawable(@DrawableRes res: Int) =
        setBackground(AppCompatResources.getDrawable(context, res))

    private fun setTintAndTextColor(color: Int) {
        // Only the leading icon is tinted.
        setLeadingMessageIconTint(color)
    }

    private fun inflateLayout(context: Context) {
        inflate(context, R.layout.otto_message_component, this)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.OttoMessageComponent,
                )
        componentAttributes = MessageAttributes(typedArray)
    }

    private fun applyAttributes() {
        with(componentAttributes) {
            // The attribute icon and tint are applied after the style, so they replace the style's
            // defaults. A zero icon attribute hides the icon, while a zero tint keeps the style's
            // tint.
            applyMessageType(messageType, messageStyle)
            setLeadingMessageIconDrawable(leadingMessageIconDrawable)
            setLeadingMessageIconTint(leadingMessageIconTint)
            setMessageTitleText(messageTitle)
            setMessageDescriptionText(messageDescription)
            setMessageDismissible(dismissible)
            setLinkButton(linkButtonText)
            setLeadingMessageIconContentDescription(leadingMessageIconContentDescription)
            setTrailingMessageIconContentDescription(trailingMessageIconContentDescription)
            setMessageTitleContentDescription(messageTitleContentDescription)
            setMessageDescriptionContentDescription(messageDescriptionContentDescription)
            setMessageLinkButtonContentDescription(linkButtonContentDescription)
            setMessageGroupContentDescription(groupContentDescription)
        }
    }

    /**
     * Function to set the input text for the link button. The default action is no operation
     */
    fun setLinkButton(text: String?, action: (View) -> Unit = {}) {
        messageLinkButton.text = text
        messageLinkButton.setVisible(!text.isNullOrEmpty())
        messageLinkButton.setFlatStyle()
        messageLinkButton.setRippleEnabled()
        setLinkButtonAction(action)
    }

    /**
     * Function to set the type of message to be displayed and apply the given style
     */
    fun applyMessageType(messageType: MessageType, messageStyle: MessageStyle) {
        // Only the stored type changes here. All visible changes come from the style.
        componentAttributes.messageType = messageType
        setMessageStyle(messageStyle)
    }

    /**
     * Component Views
     */

    val leadingMessageIconView: ImageView
        get() = findViewById(R.id.leading_message_icon)

    val messageDescriptionView: TextView
        get() = findViewById(R.id.message_description)

    val messageLinkButton: Button
        get() = findViewById(R.id.message_link_button)

    val messageTextBox: ConstraintLayout
        get() = findViewById(R.id.message_text_box)

    val messageTitleView: TextView
        get() = findViewById(R.id.message_title)

    val trailingMessageIconView: ImageView
        get() = findViewById(R.id.trailing_message_icon)

    /**
     * Function to set the style to change the tint of the views of the message component
     */
    fun setInteractiveMessageStyle(messageStyle: MessageStyle) {
        // Unlike setMessageStyle, this changes only the background and the icon tint. The leading
        // icon drawable stays as it was.
        componentAttributes.messageStyle = messageStyle
        when (messageStyle) {
            MessageStyle.DEFAULT -> applyDefaultStyle()
            MessageStyle.INFO -> applyInfoStyle()
            MessageStyle.SUCCESS -> applySuccessStyle()
            MessageStyle.WARNING -> applyWarningStyle()
            MessageStyle.ERROR -> applyErrorStyle()
        }
    }

    /**
     * The [contentDescription] of the leading icon view. Used for accessibility.
     */
    fun setLeadingMessageIconContentDescription(contentDescription: String?) {
        leadingMessageIconView.contentDescription = contentDescription
    }

    /**
     * Set the specified drawable to [leadingMessageIconView]
     */
    fun setLeadingMessageIconDrawable(@DrawableRes drawable: Int) {
        leadingMessageIconView.setImageResource(drawable)
        // Zero means no icon, and the view is hidden.
        leadingMessageIconView.setVisible(drawable != 0)
    }

    /**
     * Sets the passed color to be used as the tint of the leadig icon view of the message
     */
    fun setLeadingMessageIconTint(@ColorInt color: Int) {
        // Zero is taken as no tint and skipped, so the previous tint stays. A fully transparent
        // color therefore cannot be set here.
        if (color != 0) {
            ImageViewCompat.setImageTintList(leadingMessageIconView, ColorStateList.valueOf(color))
        }
    }

    /**
     * A button click listener to the message link button
     */
    fun setLinkButtonAction(action: (View) -> Unit) {
        // Replaces any previous listener on the link button.
        messageLinkButton.setOnClickListener { action(it) }
    }

    /**
     * The [contentDescription] of the message description view. Used for accessibility.
     */
    fun setMessageDescriptionContentDescription(contentDescription: String?) {
        messageDescriptionView.contentDescription = contentDescription
    }

    /**
     * Function to set the text of the description view of the message
     */
    fun setMessageDescriptionText(descriptionText: CharSequence?) {
        messageDescriptionView.text = descriptionText
        messageDescriptionView.setVisible(!descriptionText.isNullOrEmpty())
    }

    /**
     * Function to set the html text to the description view of the message
     */
    fun setMessageDescriptionTextHtml(descriptionText: String) {
        CopyPasteGuard.setHtmlText(messageDescriptionView, descriptionText)
        // Visibility follows the raw string, not the rendered text.
        messageDescriptionView.setVisible(descriptionText.isNotEmpty())
    }

    /**
     * Dismissible flag to enable or disable the trailing close icon view
     */
    fun setMessageDismissible(dismissible: Boolean) {
        trailingMessageIconView.setVisible(dismissible)
        // Tapping the close icon hides the whole component. Nothing in this class shows it again.
        if (dismissible) {
            trailingMessageIconView.setOnClickListener { this@OttoMessageComponent.setVisible(false) }
        }
    }

    /**
     * The [contentDescription] of the message group view. Used for accessibility.
     */
    fun setMessageGroupContentDescription(contentDescription: String?) {
        setContentDescription(contentDescription)
    }

    /**
     * The [contentDescription] of the message link button view. Used for accessibility.
     */
    fun setMessageLinkButtonContentDescription(contentDescription: String?) {
        messageLinkButton.contentDescription = contentDescription
    }

    /**
     * Setter to set the background drawable, tint color and icon accoring to the color specified by
     * message style
     */
    fun setMessageStyle(messageStyle: MessageStyle) {
        // Colors here resolve against the view's theme, while the fixed-style helpers pass a null
        // theme. The background, icon and tint all come from the enum entry.
        componentAttributes.messageStyle = messageStyle
        with(messageStyle) {
            setMessageStyleDrawable(backgroundDrawable)
            setLeadingMessageIconDrawable(leadingIconDrawable)
            setTintAndTextColor(ResourcesCompat.getColor(resources, this.tintColor, this@OttoMessageComponent.context.theme))
        }
    }

    /**
     * The [contentDescription] of the message title view. Used for accessibility.
     */
    fun setMessageTitleContentDescription(contentDescription: String?) {
        messageTitleView.contentDescription = contentDescription
    }

    /**
     * Function to set the text of the title of the message
     */
    fun setMessageTitleText(titleText: String?) {
        messageTitleView.text = titleText
        messageTitleView.setVisible(!titleText.isNullOrEmpty())
    }

    /**
     * Function to set the message tint color only for the leading icon and not for the texts of the
     * message component
     */
    fun setStaticMessageStyle(messageStyle: MessageStyle) {
        // Same effect as setInteractiveMessageStyle: only the background and the leading icon tint
        // change.
        componentAttributes.messageStyle = messageStyle
        when (messageStyle) {
            MessageStyle.DEFAULT -> applyDefaultStyle()
            MessageStyle.INFO -> applyInfoStyle()
            MessageStyle.SUCCESS -> applySuccessStyle()
            MessageStyle.WARNING -> applyWarningStyle()
            MessageStyle.ERROR -> applyErrorStyle()
        }
    }

    /**
     * The specified [drawable] to [trailingMessageIconView]
     */
    fun setTrailingMessageIconDrawable(@DrawableRes drawable: Int) {
        trailingMessageIconView.setImageResource(drawable)
        trailingMessageIconView.setVisible(drawable != 0)
        // When the trailing icon is gone, the text box gets the standard horizontal padding on its
        // right edge. Showing the icon again does not change that padding.
        if (trailingMessageIconView.visibility == View.GONE) {
            messageTextBox.setPadding(
                messageTextBox.paddingLeft,
                messageTextBox.paddingTop,
                resources.getDimensionPixelSize(R.dimen.otto_horizontal_padding),
                messageTextBox.paddingBottom,
            )
        }
    }

    /**
     * The [contentDescription] of the trailing icon view. Used for accessibility.
     */
    fun setTrailingMessageIconContentDescription(contentDescription: String?) {
        trailingMessageIconView.contentDescription = contentDescription
    }
}
