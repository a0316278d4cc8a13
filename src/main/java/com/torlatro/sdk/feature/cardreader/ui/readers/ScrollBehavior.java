/*
 * Extends the standard app bar behavior so that the app bar joins nested scrolling only when the
 * attached list has enough items. The decision is made afresh at the start of each nested scroll,
 * using the recyclerView field.
 */
package com.torlatro.sdk.feature.cardreader.ui.readers;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public final class ScrollBehavior extends AppBarLayout.Behavior {
    /**
     * Must be assigned before the first nested scroll starts, or the call on the next line throws
     * a NullPointerException.
     */
    public RecyclerView recyclerView;
    
    // Only lets the app bar take part in nested scrolling when a linear list holds more than two items.
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout abl, View directTargetChild, View target, int nestedScrollAxes, int type) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // With an adapter of 2 items the method returns false and the app bar stays put; with
            // 3 items it falls through to the default behavior.
            if (adapter != null && adapter.getItemCount() > 2) {
                return super.onStartNestedScroll(parent, abl, directTargetChild, target, nestedScrollAxes, type);
            }
        }
        return false;
    }
}
