/*
 * Draws a rounded background in the style's color on a vertical, centered LinearLayoutCompat and
 * pads its content by two added amounts: base padding and area padding. Construction reads the
 * styled attributes and copies their override and base paddings into fields. It then assigns
 * presentationAreaStyle, whose setter calls setBasePadding. That call insets the background by the
 * base padding and runs resolveAreaPadding, which fills any null override with a default based on
 * density and screen size. applyPadding then stores the result back as the overrides and sets the
 * view padding to base plus area padding.
 */
package com.zalsavel.ui.components.presentationarea

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import presentationarea.PresentationAreaAttributes
import presentationarea.PresentationAreaStyle
import com.rubik.citypizza.CityPizza.myshibuya.R

class OttoPresentationAreaComponent @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

  /**
   * Base padding insets the background and is also added to the content padding; it is never
   * applied on its own.
   */
  private var basePaddingLeft = 0
  private var basePaddingTop = 0
  private var basePaddingRight = 0
  private var basePaddingBottom = 0
  /**
   * A null override means resolveAreaPadding uses its density-based default instead.
   */
  private var overridePaddingLeft: Int? = 0
  private var overridePaddingTop: Int? = 0
  private var overridePaddingRight: Int? = 0
  private var overridePaddingBottom: Int? = 0
  /**
   * The setter reruns setBasePadding with the current base values, which rebuilds the background
   * in the new color and reapplies the padding. A property initializer does not call the setter,
   * so no background exists until init assigns the attribute value.
   */
  var presentationAreaStyle = PresentationAreaStyle.DEFAULT
    set(style) {
      field = style
      setBasePadding(
        basePaddingLeft,
        basePaddingTop,
        basePaddingRight,
        basePaddingBottom
      )
    }

  /**
   * readAttributes must run first, because applyAttributes reads the lateinit componentAttributes
   * and would throw UninitializedPropertyAccessException without it. Declaring that property below
   * this block does no harm, since lateinit has no initializer to run afterwards.
   */
  init {
    readAttributes(attrs)
    applyAttributes()
  }

  private lateinit var componentAttributes : PresentationAreaAttributes

  private fun readAttributes(attrs: AttributeSet?) {
    val styledAttributes = context.obtainStyledAttributes(
      attrs,
      R.styleable.OttoPresentationAreaComponent
    )
    componentAttributes = PresentationAreaAttributes(styledAttributes)
  }

  private fun applyAttributes() {
    componentAttributes.apply {
      // Overrides are copied before the style is assigned, because that assignment triggers the
      // padding resolution that reads them.
      overridePaddingLeft = paddingLeft
      overridePaddingTop = paddingTop
      overridePaddingRight = paddingRight
      overridePaddingBottom = paddingBottom
      this@OttoPresentationAreaComponent.basePaddingLeft = basePaddingLeft
      this@OttoPresentationAreaComponent.basePaddingTop = basePaddingTop
      this@OttoPresentationAreaComponent.basePaddingRight = basePaddingRight
      this@OttoPresentationAreaComponent.basePaddingBottom = basePaddingBottom
      this@OttoPresentationAreaComponent.presentationAreaStyle = presentationAreaStyle
    }
    setupLayout()
  }

  private val isLargeScreen: Boolean
    get() = resources.getBoolean(R.bool.otto_large_screen)

  private fun applyBackground(
    paddingLeft: Int,
    paddingTop: Int,
    paddingRight: Int,
    paddingBottom: Int
  ) {
    val radius = resources.getDimensionPixelSize(R.dimen.otto_corner_radius).toFloat()
    val shape = GradientDrawable()
    shape.shape = GradientDrawable.RECTANGLE
    // GradientDrawable takes eight radii, an x and y pair for each of the four corners, so every
    // corner gets the same circular radius.
    shape.cornerRadii = floatArrayOf(
      radius, radius, radius, radius, radius, radius, radius, radius
    )
    shape.setColor(
      ResourcesCompat.getColor(
        resources,
        presentationAreaStyle.colorRes,
        context.theme
      )
    )
    // The inset leaves the base padding outside the colored shape. With a base of 8 and an area
    // padding of 16 on one side, the color starts 8 px in and the content starts 24 px in.
    background = InsetDrawable(shape, paddingLeft, paddingTop, paddingRight, paddingBottom)
  }

  private fun setupLayout() {
    orientation = VERTICAL
    gravity = Gravity.CENTER
  }

  private fun resolveAreaPadding() {
    var padding = resources.getDimensionPixelSize(R.dimen.otto_default_padding)
    var vertical = padding
    val densityDpi = resources.displayMetrics.densityDpi

    when {
      // Low, medium and high density keep the default horizontal padding and change the vertical
      // one only on large screens. Every other density value takes the small-dpi dimensions.
      densityDpi == DisplayMetrics.DENSITY_LOW ||
          densityDpi == DisplayMetrics.DENSITY_MEDIUM ||
          densityDpi == DisplayMetrics.DENSITY_HIGH -> {
        if (isLargeScreen) {
          vertical = resources.getDimensionPixelSize(R.dimen.otto_padding_large)
        }
      }
      else -> {
        padding = resources.getDimensionPixelSize(R.dimen.otto_padding_small_dpi)
        vertical = resources.getDimensionPixelSize(R.dimen.otto_padding_vertical_small)
        if (isLargeScreen) {
          vertical = resources.getDimensionPixelSize(R.dimen.otto_padding_large_vertical_small_dpi)
        }
      }
    }

    // A non-null override wins over the computed default on its side. Because applyPadding stores
    // non-null values into the overrides, later resolutions reuse the last applied padding.
    val finalLeft = overridePaddingLeft ?: padding
    val finalTop = overridePaddingTop ?: vertical
    val finalRight = overridePaddingRight ?: padding
    val finalBottom = overridePaddingBottom ?: vertical

    applyPadding(finalLeft, finalTop, finalRight, finalBottom)
  }

  /**
   * The values are kept as overrides and added to the current base, so a base top of 4 with a top
   * of 12 gives a view top padding of 16. The background is not rebuilt here.
   */
  fun applyPadding(
    paddingLeft: Int,
    paddingTop: Int,
    paddingRight: Int,
    paddingBottom: Int
  ) {
    overridePaddingLeft = paddingLeft
    overridePaddingTop = paddingTop
    overridePaddingRight = paddingRight
    overridePaddingBottom = paddingBottom
    setPadding(
      basePaddingLeft + paddingLeft,
      basePaddingTop + paddingTop,
      basePaddingRight + paddingRight,
      basePaddingBottom + paddingBottom
    )
  }

  /**
   * Base padding affects both the background inset and the total padding, so this rebuilds the
   * background and then re-resolves the area padding on top of the new base.
   */
  fun setBasePadding(
    paddingLeft: Int,
    paddingTop: Int,
    paddingRight: Int,
    paddingBottom: Int
  ) {
    basePaddingLeft = paddingLeft
    basePaddingTop = paddingTop
    basePaddingRight = paddingRight
    basePaddingBottom = paddingBottom
    applyBackground(paddingLeft, paddingTop, paddingRight, paddingBottom)
    resolveAreaPadding()
  }

}
