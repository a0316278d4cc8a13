package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * A dialog with a title, a message, an optional tinted icon and one or two buttons. A click on a
 * button dismisses it and, when a request key is set, sets a fragment result under that key with
 * "BUNDLE_KEY_CTA_CLICKED" = "BUNDLE_KEY_RESULT_PRIMARY_CTA_CLICKED" (or "..._SECONDARY_...").
 */
class PermissionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getCharSequence(TITLE))
            .setMessage(args.getCharSequence(MESSAGE))
        args.getInt(ICON).takeIf { it != 0 }?.let { icon ->
            val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(requireContext(), icon)!!).mutate()
            if (args.containsKey(ICON_TINT)) DrawableCompat.setTint(drawable, args.getInt(ICON_TINT))
            builder.setIcon(drawable)
        }
        args.getCharSequence(PRIMARY)?.let { builder.setPositiveButton(it) { _, _ -> deliver(RESULT_PRIMARY) } }
        args.getCharSequence(SECONDARY)?.let { builder.setNegativeButton(it) { _, _ -> deliver(RESULT_SECONDARY) } }
        return builder.create()
    }

    private fun deliver(result: String) {
        requireArguments().getString(REQUEST_KEY)?.let {
            parentFragmentManager.setFragmentResult(it, bundleOf(BUNDLE_KEY_CTA_CLICKED to result))
        }
    }

    class Builder(private val context: Context) {
        private val args = Bundle()
        private var cancelable = true

        fun title(title: Int) = apply { args.putCharSequence(TITLE, context.getText(title)) }

        fun message(message: Int) = apply { args.putCharSequence(MESSAGE, context.getText(message)) }

        /** The primary button. */
        fun button(text: Int) = apply { args.putCharSequence(PRIMARY, context.getText(text)) }

        /** The secondary button. */
        fun setButton(text: Int) = apply { args.putCharSequence(SECONDARY, context.getText(text)) }

        fun setIcon(icon: Int) = apply { args.putInt(ICON, icon) }

        fun setIconTint(color: Int) = apply { args.putInt(ICON_TINT, color) }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setRequestKey(requestKey: String) = apply { args.putString(REQUEST_KEY, requestKey) }

        fun build() = PermissionDialog().also {
            it.arguments = Bundle(args)
            it.isCancelable = cancelable
        }
    }

    private companion object {
        const val TITLE = "title"
        const val MESSAGE = "message"
        const val PRIMARY = "primary"
        const val SECONDARY = "secondary"
        const val ICON = "icon"
        const val ICON_TINT = "iconTint"
        const val REQUEST_KEY = "requestKey"
        const val BUNDLE_KEY_CTA_CLICKED = "BUNDLE_KEY_CTA_CLICKED"
        const val RESULT_PRIMARY = "BUNDLE_KEY_RESULT_PRIMARY_CTA_CLICKED"
        const val RESULT_SECONDARY = "BUNDLE_KEY_RESULT_SECONDARY_CTA_CLICKED"
    }
}
