/*
 * At the end of a Scale animation, restores the view's scaleY from the tag that Scale stored, or
 * sets it to 1 when no tag is present.
 */
package com.torlatro.sdk.feature.cardreader.ui.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import cardreader.R;


public final class ScaleYRestoreListener extends AnimatorListenerAdapter {
    final View view;

    public ScaleYRestoreListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View view = this.view;
        Float originalScale = (Float) view.getTag(R.id.original_scale_y_tag);
        view.setScaleY(originalScale != null ? originalScale.floatValue() : 1.0f);
    }
}
