/*
 * Animates a view's bounds with ChangeBounds, but can borrow the start or end bounds from another
 * view, found by resource id among the view's ancestors. The capture methods run ChangeBounds'
 * capture on that found view and copy the results into the real view's values. ChangeBounds then
 * moves the real view between the borrowed bounds. When a view has no end values, createAnimator
 * looks up the end target itself. An id of -1 means no target, and plain ChangeBounds behaviour
 * applies.
 */
package com.torlatro.sdk.feature.cardreader.ui.transition;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.transition.ChangeBounds;
import androidx.transition.TransitionValues;

import java.util.Map;
import cardreader.R;


public final class ChangeBoundsByTarget extends ChangeBounds {
    /**
     * -1 means unset; the XML constructor also leaves -1 when an attribute is absent, and capture
     * then uses the view's own bounds.
     */
    private int startViewId = -1;
    private int endViewId = -1;

    public ChangeBoundsByTarget() {
    }

    public ChangeBoundsByTarget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ChangeBoundsByTarget);
        try {
            this.startViewId = typedArray.getResourceId(R.styleable.ChangeBoundsByTarget_startViewId, -1);
            this.endViewId = typedArray.getResourceId(R.styleable.ChangeBoundsByTarget_endViewId, -1);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * The search starts at the parent, and findViewById searches the group's whole subtree, so the
     * match can be the view itself or a view in a sibling branch; the nearest ancestor with a
     * match wins. It returns new values with an empty map, or null when the view is null or no
     * ancestor matches.
     */
    private final TransitionValues findTargetView(int id, View currentView) {
        ViewParent parent;
        if (currentView != null) {
            parent = currentView.getParent();
        } else {
            parent = null;
        }
        // Walk up the ancestor view groups until one of them contains a view with the given id
        ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        while (group != null) {
            View v = group.findViewById(id);
            if (v != null) {
                return new TransitionValues(v);
            }
            ViewParent nextParent = group.getParent();
            group = nextParent instanceof ViewGroup ? (ViewGroup) nextParent : null;
        }
        return null;
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        TransitionValues targetValues;
        // Copying the target's entries over the view's own makes the keys ChangeBounds reads later
        // hold the target's bounds, while the values still belong to this view.
        if (this.endViewId != -1 && (targetValues = findTargetView(this.endViewId, transitionValues.view)) != null) {
            super.captureEndValues(targetValues);
            for (Map.Entry<String, Object> entry : targetValues.values.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                Map<String, Object> map = transitionValues.values;
                if (map != null) {
                    map.put(key, value);
                }
            }
            return;
        }
        super.captureEndValues(transitionValues);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        TransitionValues targetValues;
        // Same substitution as for end values, using the start id.
        if (this.startViewId != -1 && (targetValues = findTargetView(this.startViewId, transitionValues.view)) != null) {
            super.captureStartValues(targetValues);
            for (Map.Entry<String, Object> entry : targetValues.values.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                Map<String, Object> map = transitionValues.values;
                if (map != null) {
                    map.put(key, value);
                }
            }
            return;
        }
        super.captureStartValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        View view;
        if (endValues == null) {
            if (startValues != null) {
                view = startValues.view;
            } else {
                view = null;
            }
            // Reached when the view has no end state, such as a view leaving the scene. If
            // endViewId is -1, findViewById returns null, so no animator is made.
            endValues = findTargetView(this.endViewId, view);
            if (endValues == null) {
                return null;
            }
            super.captureEndValues(endValues);
            // The target's captured bounds are kept, but the view is set back to the animated one,
            // so ChangeBounds moves the start view rather than the target.
            endValues.view = startValues != null ? startValues.view : null;
        }
        return super.createAnimator(sceneRoot, startValues, endValues);
    }
}
