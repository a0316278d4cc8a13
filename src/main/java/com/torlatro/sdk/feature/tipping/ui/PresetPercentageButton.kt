/*
 * Builds a vertically stacked, centered view by inflating the tipping_preset_percentage_button
 * layout into itself, keeps its title and subtitle TextViews, and sets its background from the
 * theme's presetButtonBackground attribute, leaving the background unchanged when that attribute
 * resolves to null.
 */
package com.torlatro.sdk.feature.tipping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import themes.ThemeAttributes
import cardreader.R

class PresetPercentageButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attributeSet, defStyle) {
    private val titleView: TextView
    private val subtitleView: TextView
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        View.inflate(context, R.layout.tipping_preset_percentage_button, this)

        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        ThemeAttributes.resolve(context.theme, R.attr.presetButtonBackground)?.let {
            setBackgroundResource(it)
        }
    }
}
