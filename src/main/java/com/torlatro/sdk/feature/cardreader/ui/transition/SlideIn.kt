/*
 * A Visibility transition that slides an appearing view vertically from its captured translationY
 * plus slideDistance back to that translationY. The distance comes from the SlideIn styleable
 * attribute. Before moving the view, the animator stores its translationY in a tag so that
 * TranslationRestoreListener can put it back if the animation is cancelled.
 */
package com.torlatro.sdk.feature.cardreader.ui.transition

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionValues
import androidx.transition.Visibility
import cardreader.R

class SlideIn : Visibility {

    /**
     * 0 means no slide, and onAppear then returns null.
     */
    private var slideDistance = 0F

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.SlideIn)
            .also {
                // A missing attribute yields 0, which turns the slide off. recycle runs in finally
                // even if reading the attribute throws.
                slideDistance = try {
                    it.getDimension(R.styleable.SlideIn_slideDistance, 0F)
                } finally {
                    it.recycle()
                }
            }
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        super.captureStartValues(transitionValues)

        // Stores the translationY the view has before the transition, which is the position the
        // slide returns to.
        transitionValues.values[PROP_TRANSLATION_Y] = transitionValues.view.translationY
    }


    override fun onAppear(
        sceneRoot: ViewGroup?,
        view: View?,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // For example, a captured translationY of 0 and a slideDistance of 48 animate from 48 to
        // 0. Without start values, 0 is used.
        val translationY = (startValues?.values?.get(PROP_TRANSLATION_Y) as Float?) ?: 0F

        return if (slideDistance != 0F && view != null) {
            createSlideAnimator(view, translationY + slideDistance, translationY)
        } else null
    }

    private fun createSlideAnimator(
        view: View,
        startPosition: Float,
        endPosition: Float
    ): Animator {
        // Saves the pre-slide translationY before the jump to startPosition; the cancel listener
        // reads it from this tag.
        view.setTag(R.id.translation_y_tag, view.translationY)
        view.translationY = startPosition

        return ObjectAnimator
            .ofFloat(view, "translationY", startPosition, endPosition)
            .apply {
                addListener(
                    TranslationRestoreListener(
                        view = view
                    )
                )
            }
    }

    companion object {

        private const val PROP_TRANSLATION_Y = "zalsavel:transition:translation:value"
    }
}
