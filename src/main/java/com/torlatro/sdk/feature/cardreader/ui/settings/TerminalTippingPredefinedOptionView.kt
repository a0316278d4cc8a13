/*
 * Inflates the predefined tipping option layout into this LinearLayout and keeps references to its
 * title and value text views.
 */
package com.torlatro.sdk.feature.cardreader.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cardreader.R

class TerminalTippingPredefinedOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val valueView: TextView

    init {
        // Inflating with this view as the root attaches the layout's views to it, so the
        // findViewById calls below can find them.
        View.inflate(context, R.layout.terminal_tipping_predefined_option_view, this)
        titleView = findViewById(R.id.title)
        valueView = findViewById(R.id.value)
    }
}
