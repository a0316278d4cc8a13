package com.zalsavel.ui.components.sectionheader

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import res.ColorRes
import res.DimenRes
import res.StyleRes
import res.StyleableRes
import sectionheader.SectionHeaderAttributes
import sectionheader.SectionHeaderType

/**
 * Text view marked as an accessibility heading. The type sets its minimum height and text
 * appearance.
 */
class OttoSectionHeaderComponent @JvmOverloads constructor(
  context: Context,
  set: AttributeSet? = null,
  defStyle: Int = 0
) : AppCompatTextView(context, set, defStyle) {

  var sectionHeaderType = SectionHeaderType.DEFAULT
    set(type) {
      when (type) {
        SectionHeaderType.DEFAULT -> {
          minimumHeight = resources.getDimensionPixelSize(DimenRes.SECTION_HEADER_HEIGHT_DEFAULT)
          // A text appearance can carry its own text colour, which would replace the one set in
          // applyLayoutStyle.
          TextViewCompat.setTextAppearance(
            this,
            StyleRes.TEXT_APPEARANCE_DEFAULT
          )
        }
        SectionHeaderType.SMALL -> {
          minimumHeight = resources.getDimensionPixelSize(
            DimenRes.SECTION_HEADER_HEIGHT_SMALL
          )
          TextViewCompat.setTextAppearance(
            this,
            StyleRes.TEXT_APPEARANCE_SMALL
          )
        }
      }
      field = type
    }

  init {
    readAttributes(set)
    applyAttributes()
  }

  private lateinit var componentAttributes: SectionHeaderAttributes

  private fun readAttributes(attrs: AttributeSet?) {
    val styledAttributes = context.obtainStyledAttributes(
      attrs,
      StyleableRes.SECTION_HEADER_COMPONENT
    )
    componentAttributes = SectionHeaderAttributes(styledAttributes)
  }

  private fun applyAttributes() {
    componentAttributes.apply {
      sectionHeaderType = this.type
    }
    // Runs after the type is applied, so this text colour wins over any colour from the
    // appearance.
    applyLayoutStyle()
    setHeadingRole()
  }

  private fun setHeadingRole() {
    // isAccessibilityHeading exists from API 28. ViewCompat covers older versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      isAccessibilityHeading = true
    } else {
      ViewCompat.setAccessibilityHeading(this, true)
    }
  }

  private fun applyLayoutStyle() {
    val paddingSide = resources.getDimensionPixelSize(DimenRes.DEFAULT_PADDING)
    // No vertical padding, so height comes from minimumHeight and the text is centred vertically.
    setPadding(paddingSide, 0, paddingSide, 0)
    setTextColor(
      ResourcesCompat.getColor(
        resources,
        ColorRes.SECTION_HEADER_TEXT_COLOR,
        context.theme
      )
    )
    gravity = Gravity.CENTER_VERTICAL
  }

}
