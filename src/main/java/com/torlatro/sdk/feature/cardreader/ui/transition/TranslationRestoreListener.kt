/*
 * When the animation is cancelled, restores the view's translationY from the tag that SlideIn set
 * before the slide. A normal end leaves the end value in place.
 */
package com.torlatro.sdk.feature.cardreader.ui.transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import cardreader.R

class TranslationRestoreListener(
    private val view: View,
) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        val startLeft = view.getTag(R.id.translation_y_tag) as Float

        view.translationY = startLeft
    }
}
