/*
 * Animates a ConstraintLayout Guideline's guide percent during a transition. The capture methods
 * store a configured percent, or the guideline's current one when it is -1, under a property key.
 * createAnimator reads these back, falling back to the fields, and returns a ValueAnimator that
 * sets the percent on each frame and once more at the end. Views other than Guideline are skipped.
 */
package com.torlatro.sdk.feature.cardreader.ui.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.transition.Transition
import androidx.transition.TransitionValues
import cardreader.R

class ChangeGuideLinePercentTransition : Transition {
    /**
     * Leaves both percents at -1, so each side uses the guideline's captured current percent.
     */
    constructor()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChangeGuideLinePercentTransition)
        try {
            // -1 marks a percent that is not configured. capturePercent then records the
            // guideline's current percent instead, and createAnimator returns null when a side has neither
            // values nor a configured percent.
            startPercent = typedArray.getFloat(R.styleable.ChangeGuideLinePercentTransition_startPercent, -1f)
            endPercent = typedArray.getFloat(R.styleable.ChangeGuideLinePercentTransition_endPercent, -1f)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Only Guideline views get an entry in the values map; for other views nothing is stored and
     * createAnimator falls back to the field.
     */
    private fun capturePercent(percent: Float, values: TransitionValues) {
        if (values.view !is Guideline) {
            return
        }

        // Without a configured percent, the guideline's current percent is captured
        val capturedPercent = if (percent == -1f) {
            (values.view.layoutParams as ConstraintLayout.LayoutParams).guidePercent
        } else {
            percent
        }

        values.values[PROPNAME_PERCENT] = capturedPercent
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        capturePercent(endPercent, transitionValues)
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        capturePercent(startPercent, transitionValues)
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?,
    ): Animator? {
        // A side with no captured values is still animated when its percent is configured. For
        // example, a guideline present only in the end scene with startPercent 0.2 animates from
        // 0.2 to its captured end percent.
        if (startValues == null && startPercent == -1f) {
            return null
        }

        if (endValues == null && endPercent == -1f) {
            return null
        }

        val view = endValues?.view ?: startValues?.view ?: return null

        if (view !is Guideline) {
            return null
        }

        // A captured value wins; a missing key or null map makes the cast give null, and the field
        // is used instead.
        val startPercent = startValues?.values?.get(PROPNAME_PERCENT) as? Float ?: this.startPercent
        val endPercent = endValues?.values?.get(PROPNAME_PERCENT) as? Float ?: this.endPercent

        // Equal percents need no animation, so null is returned: 0.5 and 0.5 yield no animator,
        // while 0.2 and 0.8 animate across that range.
        return if (startPercent == endPercent) null else ValueAnimator.ofFloat(startPercent, endPercent).apply {
            addListener(GuidelinePercentListener(view, endPercent))
            addUpdateListener { updateListener ->
                (view as Guideline).setGuidelinePercent(updateListener.animatedValue as Float)
            }
        }
    }

    private class GuidelinePercentListener(
        private val view: View,
        private val percent: Float,
    ) : AnimatorListenerAdapter() {

        /**
         * Animator also calls this after a cancel, so a cancelled transition still leaves the
         * guideline at the end percent.
         */
        override fun onAnimationEnd(animation: android.animation.Animator) {
            (view as Guideline).setGuidelinePercent(percent)
        }
    }

    /**
     * Secondary constructors run after property initializers, so these -1 defaults are set first
     * and the XML constructor then overwrites them.
     */
    private var startPercent = -1f
    private var endPercent = -1f

    companion object {

        private const val PROPNAME_PERCENT = "zalsavel:transition:changeguideline:percent"
    }
}
