/*
 * A Visibility transition whose appear and disappear animators run from 0 to 1000 with no target
 * and no update listener, so they change no view property. Views entering or leaving the scene are
 * covered by this transition without any visible animation.
 */
package com.torlatro.sdk.feature.cardreader.ui.transition;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

public final class NoOp extends Visibility {
    public NoOp() {
    }

    public NoOp(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return ValueAnimator.ofFloat(0.0f, 1000.0f);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return ValueAnimator.ofFloat(0.0f, 1000.0f);
    }
}
