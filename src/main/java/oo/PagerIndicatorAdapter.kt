package oo

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * What a pager indicator reads and moves: the page count and the current page of a ViewPager2.
 */
class PagerIndicatorAdapter(
    private val viewPager: ViewPager2,
    private val adapter: RecyclerView.Adapter<*>,
) {
    private var onPageSelected: ((Int) -> Unit)? = null

    init {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onPageSelected?.invoke(position)
            }
        })
    }

    val pageCount: Int
        get() = adapter.itemCount

    var currentPage: Int
        get() = viewPager.currentItem
        set(value) {
            viewPager.currentItem = value
        }

    fun setOnPageSelectedListener(listener: ((Int) -> Unit)?) {
        onPageSelected = listener
    }
}
