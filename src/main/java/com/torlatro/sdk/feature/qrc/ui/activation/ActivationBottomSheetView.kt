/*
 * Inflates the sheet layout in init, caches its child views and wires the content scroll listener
 * and the toggle click. On attach it obtains the BottomSheetBehavior set on this view's
 * CoordinatorLayout parameters, sets the peek height and registers the slide callback. The toggle
 * therefore works only after attach has assigned bottomSheetBehavior; before that, the lateinit
 * access throws.
 */
package com.torlatro.sdk.feature.qrc.ui.activation

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import cardreader.R

/**
 * A bottom sheet separated into two sections, the header (persistent) and content (scrollable).
 *
 * Header and content are provided via [setHeaderView] and [setContentView].
 *
 * Scrolling the content fades in the divider shadow and fades out the divider.
 * Sliding the sheet fades the drag indicator and the sheet shadow.
 * The toggle button switches the sheet between expanded and collapsed.
 */
internal class ActivationBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    interface SheetStateListener

    fun setHeaderView(view: View) {
        headerContainer.addView(view)
    }

    /**
     * NestedScrollView accepts a single direct child, so a second call throws
     * IllegalStateException.
     */
    fun setContentView(view: View) {
        contentScrollView.addView(view)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // from throws IllegalArgumentException unless this view's layout params are
        // CoordinatorLayout params holding a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from<View>(this).apply {
            setPeekHeight(getResources().getDimensionPixelSize(R.dimen.qrc_activation_sheet_peek_height))
            addBottomSheetCallback(bottomSheetCallback)
        }
    }

    // No listener is ever attached, so this is always null
    private val listener: SheetStateListener?
        get() = null

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var bottomSheetShadow: View
    private lateinit var bottomSheetDivider: View
    private lateinit var bottomSheetDragIndicator: View
    private lateinit var bottomSheetDividerShadow: View
    private lateinit var sheetHeader: View
    private lateinit var toggleButton: View
    private lateinit var headerContainer: ViewGroup
    private lateinit var contentScrollView: NestedScrollView

    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {

            private val interpolator = FastOutSlowInInterpolator()

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset is 1 when expanded, 0 when collapsed and negative toward hidden.
                // abs(1 - offset), clamped to 0..1, maps expanded to 0, collapsed to 1 and 0.5 to
                // 0.5, so the indicator and shadow show on a collapsed sheet and vanish when it is
                // expanded.
                val progress = interpolator.getInterpolation(max(0f, min(1f, abs(1f - slideOffset))))
                bottomSheetDragIndicator.alpha = progress
                bottomSheetShadow.alpha = progress
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    listener
                }
            }
        }

    private val scrollListener = object : NestedScrollView.OnScrollChangeListener {

        private val interpolator = FastOutSlowInInterpolator()
        // 40 dp in pixels from the system display density, for example 80 px at density 2.
        private val topOffset: Int = (40 * Resources.getSystem().displayMetrics.density).toInt()

        override fun onScrollChange(
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int,
        ) {
            // Progress grows from 0 at the top to 1 at topOffset. With topOffset 80, scrollY 40
            // gives 0.5 before interpolation. From 80 on, the divider shadow stays opaque and the
            // divider stays hidden.
            val progress = interpolator.getInterpolation(max(0f, min(1f, abs(scrollY.toFloat() / topOffset))))
            bottomSheetDividerShadow.alpha = progress
            bottomSheetDivider.alpha = 1f - progress
        }
    }

    companion object {

        /**
         * Expanded goes to collapsed; any other state, such as collapsed, dragging or hidden, goes
         * to expanded.
         */
        private fun toggleSheetState(view: ActivationBottomSheetView, clickedView: View) {
            view.bottomSheetBehavior.setState(
                if (view.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    BottomSheetBehavior.STATE_EXPANDED
                },
            )
        }
    }

    /**
     * Runs after the property initializers above, so scrollListener is already built when it is
     * registered here.
     */
    init {
        // Inflating with this as root makes the layout's views its children, so the lookups below
        // can find them.
        View.inflate(context, R.layout.qrc_activation_bottom_sheet_view, this)

        headerContainer = findViewById(R.id.activation_header_container)
        bottomSheetShadow = findViewById(R.id.activation_sheet_shadow)
        bottomSheetDivider = findViewById(R.id.activation_sheet_divider)
        bottomSheetDividerShadow = findViewById(R.id.activation_sheet_divider_shadow)
        bottomSheetDragIndicator = findViewById(R.id.activation_sheet_drag_indicator)
        sheetHeader = findViewById(R.id.activation_sheet_header)
        toggleButton = findViewById(R.id.activation_sheet_toggle)
        contentScrollView = findViewById(R.id.activation_sheet_content)

        contentScrollView.setOnScrollChangeListener(scrollListener)

        toggleButton.setOnClickListener {
            toggleSheetState(this, it)
        }
    }
}
