package wf

import android.os.Build
import android.text.method.LinkMovementMethod
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.google.android.material.textfield.TextInputEditText

/** Text helpers: blocks copy, cut and paste on a field; shows HTML with working links. */
object CopyPasteGuard {
    /** An action mode that never starts, so no copy/cut/paste menu appears. */
    private val blockingCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
        override fun onDestroyActionMode(mode: ActionMode?) = Unit
    }

    fun disable(editText: TextInputEditText) {
        editText.isLongClickable = false
        editText.customSelectionActionModeCallback = blockingCallback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.customInsertionActionModeCallback = blockingCallback
        }
    }

    fun enable(editText: TextInputEditText) {
        editText.isLongClickable = true
        editText.customSelectionActionModeCallback = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.customInsertionActionModeCallback = null
        }
    }

    fun setHtmlText(textView: TextView, html: String) {
        textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
