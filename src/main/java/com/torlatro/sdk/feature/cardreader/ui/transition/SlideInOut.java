package com.torlatro.sdk.feature.cardreader.ui.transition;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Slide;
import androidx.transition.TransitionValues;

import res.Styleable;

/**
 * Slides in from one edge and out towards another, setting the edge just before each appear or
 * disappear animator is built. The fields default to Gravity.BOTTOM.
 */
public final class SlideInOut extends Slide {
    public int slideInEdge = 80;
    public int slideOutEdge = 80;

    public SlideInOut() {
    }

    public SlideInOut(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleable.SlideInOut);
        try {
            // An absent attribute reads as 0, so inflated transitions default to START, unlike the
            // no-arg constructor.
            this.slideInEdge = gravityFromValue(obtainStyledAttributes.getInteger(Styleable.SlideInOut_slideInEdge, 0));
            this.slideOutEdge = gravityFromValue(obtainStyledAttributes.getInteger(Styleable.SlideInOut_slideOutEdge, 0));
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Maps attribute values to Gravity: 0 is START, 1 is END, 2 is TOP and 3 is BOTTOM. Any other
     * value throws AssertionError.
     */
    public final int gravityFromValue(int value) {
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    if (value == 3) {
                        return 80;
                    }
                    throw new AssertionError("Unknown value " + value);
                }
                return 48;
            }
            return 8388613;
        }
        return 8388611;
    }

    @Override // androidx.transition.Slide, androidx.transition.Visibility
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        setSlideEdge(this.slideInEdge);
        return super.onAppear(sceneRoot, view, startValues, endValues);
    }

    @Override // androidx.transition.Slide, androidx.transition.Visibility
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        setSlideEdge(this.slideOutEdge);
        return super.onDisappear(sceneRoot, view, startValues, endValues);
    }
}
