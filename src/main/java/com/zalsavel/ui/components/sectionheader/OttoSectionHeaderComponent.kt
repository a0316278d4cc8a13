/*
 * A text view used as a section heading. The sectionHeaderType setter sets a minimum height and a
 * text appearance for the chosen type. Construction applies the type from the styled attributes,
 * then sets a fixed horizontal padding, the text color and vertical centering, and marks the view
 * as an accessibility heading.
 */
package com.zalsavel.ui.components.sectionheader

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import sectionheader.SectionHeaderAttributes
import sectionheader.SectionHeaderType
import com.rubik.citypizza.CityPizza.myshibuya.R

class OttoSectionHeaderComponent @JvmOverloads constructor(
  context: Context,
  set: AttributeSet? = null,
  defStyle: Int = 0
) : AppCompatTextView(context, set, defStyle) {

  /**
   * Each assignment reapplies only the minimum height and the text appearance. Padding, color and
   * gravity are applied once, by applyLayoutStyle.
   */
  var sectionHeaderType = SectionHeaderType.DEFAULT
    set(type) {
      when (type) {
        SectionHeaderType.DEFAULT -> {
          minimumHeight = resources.getDimensionPixelSize(R.dimen.otto_section_header_height_default)
          TextViewCompat.setTextAppearance(
            this,
            R.style.TextAppearance_Otto_SectionHeader
          )
        }
        SectionHeaderType.SMALL -> {
          minimumHeight = resources.getDimensionPixelSize(
            R.dimen.otto_section_header_height_small
          )
          TextViewCompat.setTextAppearance(
            this,
            R.style.TextAppearance_Otto_SectionHeader_Small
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
      R.styleable.OttoSectionHeaderComponent
    )
    componentAttributes = SectionHeaderAttributes(styledAttributes)
  }

  /**
   * applyLayoutStyle runs after the type is set, so its color wins over any color the text
   * appearance sets during construction.
   */
  private fun applyAttributes() {
    componentAttributes.apply {
      sectionHeaderType = this.type
    }
    applyLayoutStyle()
    setHeadingRole()
  }

  private fun setHeadingRole() {
    // API 28 and later expose the heading flag on View directly; older versions set it through
    // ViewCompat.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      isAccessibilityHeading = true
    } else {
      ViewCompat.setAccessibilityHeading(this, true)
    }
  }

  private fun applyLayoutStyle() {
    // Vertical padding is zero, so the type's minimum height and CENTER_VERTICAL gravity alone
    // decide where the text sits.
    val paddingSide = resources.getDimensionPixelSize(R.dimen.otto_default_padding)
    setPadding(paddingSide, 0, paddingSide, 0)
    setTextColor(
      ResourcesCompat.getColor(
        resources,
        R.color.otto_text,
        context.theme
      )
    )
    gravity = Gravity.CENTER_VERTICAL
  }

}
