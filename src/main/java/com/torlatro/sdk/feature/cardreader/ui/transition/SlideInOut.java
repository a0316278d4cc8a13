/*
 * A Slide transition that can use one edge for views that appear and a different edge for views
 * that disappear. The XML constructor reads integer attributes and maps them to Gravity edges.
 * Before each appear or disappear call, the matching edge is set on the shared Slide, and then
 * Slide builds the animator.
 */
package com.torlatro.sdk.feature.cardreader.ui.transition;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Slide;
import androidx.transition.TransitionValues;
import cardreader.R;


public final class SlideInOut extends Slide {
    /**
     * These defaults hold only for the no-argument constructor; the XML constructor reads a
     * missing attribute as 0, which maps to START.
     */
    public int slideInEdge = Gravity.BOTTOM;
    public int slideOutEdge = Gravity.BOTTOM;

    public SlideInOut() {
    }

    public SlideInOut(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SlideInOut);
        try {
            this.slideInEdge = gravityFromValue(typedArray.getInteger(R.styleable.SlideInOut_slideInEdge, 0));
            this.slideOutEdge = gravityFromValue(typedArray.getInteger(R.styleable.SlideInOut_slideOutEdge, 0));
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Maps 0 to START, 1 to END, 2 to TOP and 3 to BOTTOM; any other value throws an
     * AssertionError.
     */
    public final int gravityFromValue(int value) {
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    if (value == 3) {
                        return Gravity.BOTTOM;
                    }
                    throw new AssertionError("Unknown value " + value);
                }
                return Gravity.TOP;
            }
            return Gravity.END;
        }
        return Gravity.START;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        // The edge is stored on the transition itself, so it is set again on every call; otherwise
        // the edge from the previous call would be used.
        setSlideEdge(this.slideInEdge);
        return super.onAppear(sceneRoot, view, startValues, endValues);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        setSlideEdge(this.slideOutEdge);
        return super.onDisappear(sceneRoot, view, startValues, endValues);
    }
}
