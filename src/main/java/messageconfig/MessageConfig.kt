package messageconfig

import android.content.res.TypedArray
import com.rubik.citypizza.CityPizza.myshibuya.R

/** How a message is used (attr messageType); stored by OttoMessageComponent. */
enum class MessageType {
    STATIC,
    INTERACTIVE,
}

/** Background, leading icon and tint of a message (attr messageStyle). */
enum class MessageStyle(val backgroundDrawable: Int, val leadingIconDrawable: Int, val tintColor: Int) {
    DEFAULT(R.drawable.message_default_background, R.drawable.otto_message_icon, R.color.otto_grey_dark),
    INFO(R.drawable.message_info_background, R.drawable.otto_message_icon, R.color.otto_blue),
    SUCCESS(R.drawable.message_success_background, R.drawable.otto_message_icon, R.color.otto_green),
    WARNING(R.drawable.message_warning_background, R.drawable.otto_message_icon, R.color.otto_amber),
    ERROR(R.drawable.message_error_background, R.drawable.otto_message_icon, R.color.otto_red),
}

/** Reads the OttoMessageComponent styleable and recycles the array. */
class MessageAttributes(typedArray: TypedArray) {
    var messageType: MessageType
    var messageStyle: MessageStyle
    val leadingMessageIconDrawable: Int
    val leadingMessageIconTint: Int
    val messageTitle: String?
    val messageDescription: CharSequence?
    val dismissible: Boolean
    val linkButtonText: String?
    val leadingMessageIconContentDescription: String?
    val trailingMessageIconContentDescription: String?
    val messageTitleContentDescription: String?
    val messageDescriptionContentDescription: String?
    val linkButtonContentDescription: String?
    val groupContentDescription: String?

    init {
        try {
            with(typedArray) {
                messageType = MessageType.values()[getInt(R.styleable.OttoMessageComponent_messageType, 0)]
                messageStyle = MessageStyle.values()[getInt(R.styleable.OttoMessageComponent_messageStyle, 0)]
                leadingMessageIconDrawable = getResourceId(R.styleable.OttoMessageComponent_leadingMessageIcon, 0)
                leadingMessageIconTint = getColor(R.styleable.OttoMessageComponent_leadingMessageIconTint, 0)
                messageTitle = getString(R.styleable.OttoMessageComponent_messageTitle)
                messageDescription = getText(R.styleable.OttoMessageComponent_messageDescription)
                dismissible = getBoolean(R.styleable.OttoMessageComponent_dismissible, false)
                linkButtonText = getString(R.styleable.OttoMessageComponent_linkButtonText)
                leadingMessageIconContentDescription =
                    getString(R.styleable.OttoMessageComponent_leadingMessageIconContentDescription)
                trailingMessageIconContentDescription =
                    getString(R.styleable.OttoMessageComponent_trailingMessageIconContentDescription)
                messageTitleContentDescription = getString(R.styleable.OttoMessageComponent_messageTitleContentDescription)
                messageDescriptionContentDescription =
                    getString(R.styleable.OttoMessageComponent_messageDescriptionContentDescription)
                linkButtonContentDescription = getString(R.styleable.OttoMessageComponent_linkButtonContentDescription)
                groupContentDescription = getString(R.styleable.OttoMessageComponent_groupContentDescription)
            }
        } finally {
            typedArray.recycle()
        }
    }
}
