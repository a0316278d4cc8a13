package com.zalsavel.ui.components.pagerindicator

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import oo.PagerIndicatorAdapter
import otto.R

/**
 * A row of page dots, the current one selected, between a previous and a next arrow.
 */
class OttoPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val navLeft: View
    private val navRight: View
    private val dots: LinearLayout
    private var pager: PagerIndicatorAdapter? = null
    private var hideNavigationCta = false

    init {
        gravity = Gravity.CENTER_VERTICAL
        View.inflate(context, R.layout.otto_pager_indicator, this)
        navLeft = findViewById(R.id.otto_pager_nav_left)
        navRight = findViewById(R.id.otto_pager_nav_right)
        dots = findViewById(R.id.otto_pager_dots)
        navLeft.setOnClickListener { pager?.let { it.currentPage = it.currentPage - 1 } }
        navRight.setOnClickListener { pager?.let { it.currentPage = it.currentPage + 1 } }
    }

    fun setupWithViewPager(adapter: PagerIndicatorAdapter) {
        pager?.setOnPageSelectedListener(null)
        pager = adapter
        adapter.setOnPageSelectedListener { update() }
        update()
    }

    fun setHideNavigationCta(hide: Boolean) {
        hideNavigationCta = hide
        update()
    }

    fun setNavRightContentDescription(description: String) {
        navRight.contentDescription = description
    }

    fun setNavLeftContentDescription(description: String) {
        navLeft.contentDescription = description
    }

    private fun update() {
        val count = pager?.pageCount ?: 0
        val current = pager?.currentPage ?: 0
        val size = (DOT_SIZE_DP * resources.displayMetrics.density).toInt()
        while (dots.childCount < count) {
            dots.addView(View(context).apply { setBackgroundResource(R.drawable.otto_pager_dot) },
                LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        while (dots.childCount > count) {
            dots.removeViewAt(dots.childCount - 1)
        }
        for (i in 0 until count) {
            dots.getChildAt(i).isSelected = i == current
        }
        navLeft.isEnabled = current > 0
        navRight.isEnabled = current < count - 1
        val navVisibility = if (hideNavigationCta) GONE else VISIBLE
        navLeft.visibility = navVisibility
        navRight.visibility = navVisibility
    }

    private companion object {
        const val DOT_SIZE_DP = 8
    }
}
