package com.torlatro.sdk.feature.cardreader.ui.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import res.Ids;

public final class ScaleXRestoreListener extends AnimatorListenerAdapter {
    final View view;

    public ScaleXRestoreListener(View view) {
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        View view = this.view;
        Float originalScale = (Float) view.getTag(Ids.originalScaleX);
        view.setScaleX(originalScale != null ? originalScale.floatValue() : 1.0f);
    }
}
