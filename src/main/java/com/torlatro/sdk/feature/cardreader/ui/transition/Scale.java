/*
 * Animates a view's scaleX and scaleY between a start scale and an end scale. Each capture method
 * stores one value per axis under fixed keys. The value is the configured scale, or the view's
 * current scale when the configured one is -1. createAnimator reads these values, fills in end
 * values for a view that has none, and builds a set that plays both axes together. The view's
 * original scale is saved in tags and written back by the restore listeners when each axis ends.
 */
package com.torlatro.sdk.feature.cardreader.ui.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import java.util.Map;
import cardreader.R;


public final class Scale extends Transition {
    /**
     * -1 means use the view's own scale; any other value applies to both axes alike.
     */
    private float startScale = -1.0f;
    private float endScale = -1.0f;

    public Scale() {
    }

    public Scale(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Scale);
        try {
            this.startScale = typedArray.getFloat(R.styleable.Scale_startScale, -1.0f);
            this.endScale = typedArray.getFloat(R.styleable.Scale_endScale, -1.0f);
        } finally {
            typedArray.recycle();
        }
    }

    private final Animator createScaleAnimator(View v, float startScaleX, float endScaleX, float startScaleY, float endScaleY) {
        // With no change on either axis, no animator is made and no tags are written.
        if (startScaleX == endScaleX && startScaleY == endScaleY) {
            return null;
        }
        // Remember the current scale so the listeners can restore it when the animation ends
        v.setTag(R.id.original_scale_x_tag, Float.valueOf(v.getScaleX()));
        v.setTag(R.id.original_scale_y_tag, Float.valueOf(v.getScaleY()));
        // Set now, so the view already shows the start scale before the animators begin.
        v.setScaleX(startScaleX);
        v.setScaleY(startScaleY);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", startScaleX, endScaleX);
        scaleXAnimator.addListener(new ScaleXRestoreListener(v));
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", startScaleY, endScaleY);
        scaleYAnimator.addListener(new ScaleYRestoreListener(v));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        return animatorSet;
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        transitionValues.values.put("zalsavel:transition:scale:x", Float.valueOf(this.endScale == -1.0f ? transitionValues.view.getScaleX() : this.endScale));
        transitionValues.values.put("zalsavel:transition:scale:y", Float.valueOf(this.endScale == -1.0f ? transitionValues.view.getScaleY() : this.endScale));
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        transitionValues.values.put("zalsavel:transition:scale:x", Float.valueOf(this.startScale == -1.0f ? transitionValues.view.getScaleX() : this.startScale));
        transitionValues.values.put("zalsavel:transition:scale:y", Float.valueOf(this.startScale == -1.0f ? transitionValues.view.getScaleY() : this.startScale));
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // With no start values, or with either key missing, there is nothing to animate.
        if (startValues == null) {
            return null;
        }
        Map<String, Object> startMap = startValues.values;
        Float startX = (Float) (startMap != null ? startMap.get("zalsavel:transition:scale:x") : null);
        if (startX == null) {
            return null;
        }
        float startScaleX = startX.floatValue();
        Float startY = (Float) (startMap != null ? startMap.get("zalsavel:transition:scale:y") : null);
        if (startY == null) {
            return null;
        }
        float startScaleY = startY.floatValue();
        if (endValues == null) {
            // A view with no end state, such as one leaving the scene, gets end values from its
            // current scale and endScale. For example, with startScale -1, endScale 0 and a view
            // at scale 1, the view shrinks from 1 to 0, and the listeners then set its scale back
            // to 1.
            endValues = new TransitionValues(startValues.view);
            captureEndValues(endValues);
        }
        Map<String, Object> endMap = endValues.values;
        Float endX = (Float) (endMap != null ? endMap.get("zalsavel:transition:scale:x") : null);
        if (endX == null) {
            return null;
        }
        float endScaleX = endX.floatValue();
        Float endY = (Float) (endMap != null ? endMap.get("zalsavel:transition:scale:y") : null);
        if (endY != null) {
            return createScaleAnimator(startValues.view, startScaleX, endScaleX, startScaleY, endY.floatValue());
        }
        return null;
    }
}
