package com.torlatro.sdk.feature.cardreader.ui

import android.animation.Animator
import android.graphics.Rect
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import androidx.transition.TransitionSet
import androidx.transition.TransitionValues
import cardreader.R
import com.torlatro.sdk.feature.cardreader.ui.transition.ChangeBoundsByTarget
import com.torlatro.sdk.feature.cardreader.ui.transition.NoOp
import com.torlatro.sdk.feature.cardreader.ui.transition.Scale
import com.torlatro.sdk.feature.cardreader.ui.transition.SlideIn
import com.torlatro.sdk.feature.cardreader.ui.transition.SlideInOut
import com.torlatro.sdk.feature.cardreader.ui.util.ChangeGuideLinePercentTransition
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The card reader transitions, inflated from the README's example transition XML, doing what the
 * transition framework asks of them on the example layout's views.
 */
@RunWith(RobolectricTestRunner::class)
class CardReaderTransitionsTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var root: ViewGroup
    private lateinit var transitions: List<Transition>

    @Before
    fun inflate() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(R.layout.example_card_reader_views)
        shadowOf(Looper.getMainLooper()).idle()
        root = activity.findViewById(android.R.id.content)
        val set = TransitionInflater.from(activity).inflateTransition(R.transition.example_card_reader_transitions) as TransitionSet
        transitions = (0 until set.transitionCount).map { set.getTransitionAt(it)!! }
    }

    private inline fun <reified T : Transition> transition(): T = transitions.filterIsInstance<T>().single()

    private fun Transition.start(view: View) = TransitionValues(view).also { captureStartValues(it) }

    private fun Transition.end(view: View) = TransitionValues(view).also { captureEndValues(it) }

    private fun Animator.finish() {
        start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun View.bounds() = Rect(left, top, right, bottom)

    @Test
    fun xmlBuildsEachTransitionWithItsAttributes() {
        assertEquals(6, transitions.size)
        val signature = activity.findViewById<View>(R.id.example_signature)
        val spinner = activity.findViewById<View>(R.id.example_spinner)

        // ChangeBoundsByTarget starts from the start view's bounds
        assertEquals(spinner.bounds(), transition<ChangeBoundsByTarget>().start(signature).values["android:changeBounds:bounds"])

        // Scale grows from 0.5 to 1.0 and leaves the view at the scale it had
        val scale = transition<Scale>()
        val scaling = scale.createAnimator(root, scale.start(signature), scale.end(signature))!!
        assertEquals(0.5f, signature.scaleX, 0f)
        scaling.finish()
        assertEquals(1f, signature.scaleX, 0f)

        // SlideIn comes up by 48dp to where the view was
        val slideIn = transition<SlideIn>()
        val sliding = slideIn.onAppear(root, signature, slideIn.start(signature), slideIn.end(signature))!!
        assertEquals(48f, signature.translationY, 0f)
        sliding.finish()
        assertEquals(0f, signature.translationY, 0f)

        // SlideInOut comes in from the bottom and leaves through the top
        val slideInOut = transition<SlideInOut>()
        slideInOut.onAppear(root, signature, null, slideInOut.end(signature))
        assertEquals(Gravity.BOTTOM, slideInOut.slideEdge)
        slideInOut.onDisappear(root, signature, slideInOut.start(signature), null)
        assertEquals(Gravity.TOP, slideInOut.slideEdge)

        // NoOp keeps the views as they are for the transition's length
        assertNotNull(transition<NoOp>().onAppear(root, signature, null, null))

        // ChangeGuideLinePercentTransition moves the guideline from 20 % to 80 %
        val guideline = activity.findViewById<Guideline>(R.id.example_amount_guideline)
        val guide = transition<ChangeGuideLinePercentTransition>()
        guide.createAnimator(root, guide.start(guideline), guide.end(guideline))!!.finish()
        assertEquals(0.8f, (guideline.layoutParams as ConstraintLayout.LayoutParams).guidePercent, 0f)
    }
}
