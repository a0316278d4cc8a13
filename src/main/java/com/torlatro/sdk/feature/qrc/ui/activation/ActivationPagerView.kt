/*
 * Pages activation content in a ViewPager2 with an OttoPagerIndicator. Init inflates the layout,
 * installs an ActivationPagerAdapter, registers a page callback and builds the
 * PagerIndicatorAdapter from the pager and adapter. setContent later fills the adapter and binds
 * the indicator to that mediator. The indicator's navigation content descriptions are rebuilt on
 * each content change and page selection, and whether its navigation CTA is hidden is recomputed
 * on configuration changes.
 */
package com.torlatro.sdk.feature.qrc.ui.activation

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zalsavel.ui.components.pagerindicator.OttoPagerIndicator
import oo.ActivationContent
import oo.ActivationPagerAdapter
import oo.PagerIndicatorAdapter
import rn.Accessibility
import wf.KeyboardNavigation
import cardreader.R

internal class ActivationPagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface PagerListener

    fun setContent(content: ActivationContent) {
        // Pages are replaced wholesale, and notifyDataSetChanged rebinds every page.
        adapter.pages = content.pages
        adapter.notifyDataSetChanged()
        // INVISIBLE keeps the indicator's layout space; one page hides it, while three show it.
        pageIndicator.visibility = if (adapter.itemCount > 1) View.VISIBLE else View.INVISIBLE
        pageIndicator.setupWithViewPager(indicatorMediator)

        updateContentDescriptions()
    }

    private lateinit var viewPager: ViewPager2
    private lateinit var pageIndicator: OttoPagerIndicator

    private lateinit var adapter: ActivationPagerAdapter
    private lateinit var indicatorMediator: PagerIndicatorAdapter

    // No listener is ever attached, so this is always null
    private val listener: PagerListener?
        get() = null

    init {
        View.inflate(context, R.layout.qrc_activation_pager_view, this)

        viewPager = findViewById(R.id.activation_view_pager)
        pageIndicator = findViewById(R.id.activation_page_indicator)
        adapter = ActivationPagerAdapter()
        pageIndicator.visibility = View.INVISIBLE // allow indicator only if >1 page
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Refreshes the descriptions so they name the newly selected page.
                updateContentDescriptions()
                if (adapter.itemCount > 1) {
                    adapter.itemCount
                    listener
                }
            }
        })

        // Built after the adapter is set on the pager, so both arguments are already connected.
        indicatorMediator = PagerIndicatorAdapter(viewPager, adapter)

        // disable scroll overflow. get the recyclerview from the viewpager and set overscroll
        val recyclerView: View? = viewPager.getChildAt(0)
        // If the first child is not a RecyclerView, overscroll is left as it is.
        if (recyclerView is RecyclerView) {
            recyclerView.overScrollMode = OVER_SCROLL_NEVER
        }

        updateNavigationCta()
    }

    private fun updateNavigationCta() {
        // The CTA is hidden only when the resource flag is true and neither accessibility nor
        // keyboard navigation is on. With the flag true and keyboard navigation on, it stays
        // shown.
        val hideNavigationCta = context.resources.getBoolean(R.bool.qrc_activation_hide_navigation_cta) &&
            (!Accessibility.isEnabled(context) && !KeyboardNavigation.isEnabled(context))
        pageIndicator.setHideNavigationCta(hideNavigationCta)
    }

    private fun updateContentDescriptions() {
        // currentItem is zero-based, so the second of three pages gives "2" and "3".
        val currentPage = (viewPager.currentItem + 1).toString()
        val pageSize = adapter.itemCount.toString()

        pageIndicator.setNavRightContentDescription(
            context.getString(R.string.qrc_activation_nav_right_description, currentPage, pageSize),
        )

        pageIndicator.setNavLeftContentDescription(
            context.getString(R.string.qrc_activation_nav_left_description, currentPage, pageSize),
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updateNavigationCta()
    }
}
