package com.torlatro.sdk.feature.cardreader.ui.readers

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The readers list's app bar scrolls away only when the list holds more than two readers.
 */
@RunWith(RobolectricTestRunner::class)
class ScrollBehaviorTest {
    private class Readers(private val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { height = 100 }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
    }

    /** The readers screen: an app bar over the list, the app bar driven by ScrollBehavior. */
    private fun screen(readers: Int): Pair<CoordinatorLayout, RecyclerView> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val coordinator = CoordinatorLayout(activity)
        val appBar = AppBarLayout(activity)
        appBar.addView(View(activity), AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120).apply {
            scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        })
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = Readers(readers)
        }
        val behavior = ScrollBehavior().apply { recyclerView = list }
        coordinator.addView(appBar, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.behavior = behavior
        })
        coordinator.addView(list, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            this.behavior = AppBarLayout.ScrollingViewBehavior()
        })
        activity.setContentView(coordinator)
        shadowOf(Looper.getMainLooper()).idle()
        return Pair(coordinator, list)
    }

    @Test
    fun appBarTakesPartInTheListsScrollOnlyAboveTwoReaders() {
        val (short, shortList) = screen(2)
        assertFalse(short.onStartNestedScroll(shortList, shortList, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH))

        val (long, longList) = screen(3)
        assertTrue(long.onStartNestedScroll(longList, longList, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH))
    }
}
