/*
 * Shows a Spannable with ClickableSpans in a vertical LinearLayout of TextViews. setSpannableHtml
 * clears the children and adds either one TextView with the whole text or, below API 30 while
 * touch exploration is on, one TextView per text or link segment, found by splitSegments cutting
 * the text at each ClickableSpan. Tapping a link view calls its span's onClick with that view.
 * Each TextView is built by createTextView, which applies the appearance stored at that moment, so
 * setTextAppearance has to come before setSpannableHtml to affect the shown views.
 */
package com.torlatro.sdk.feature.qrc.ui.view

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.UpdateAppearance
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

/**
 * Shows text with clickable spans, split into one view per segment below API 30 while touch
 * exploration is enabled.
 */
class HtmlClickableTextViewCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    init {
        orientation = VERTICAL
    }

    /**
     * Style resource applied to every TextView created after it is set; while null, new TextViews
     * keep their default look.
     */
    private var textAppearance: Int? = null

    /**
     * Adds a single TextView with the whole string.
     */
    private fun addPlainText(spannable: Spannable) {
        val textView = createTextView()
        textView.text = spannable
        addView(textView)
    }

    /**
     * Adds one TextView for each text and link segment, with only the link segments clickable.
     * Blank text segments have importantForAccessibility set as IMPORTANT_FOR_ACCESSIBILITY_NO.
     * With a single link, the whole text is shown in one clickable TextView.
     */
    private fun addLinkedText(spannable: Spannable) {
        val segments = splitSegments(spannable)
        val clickableSegments = segments.filterIsInstance<LinkSegment.ClickableLinkSegment>()

        // No ClickableSpan at all leaves nothing to split, so the text is shown as one TextView.
        if (clickableSegments.isEmpty()) {
            addPlainText(spannable)
            return
        }

        // With exactly one link, the whole TextView is the click target, so a tap anywhere on it
        // fires that link.
        if (clickableSegments.size == 1) {
            val textView = createTextView()
            textView.text = spannable
            textView.setOnClickListener { onSingleLinkClick(clickableSegments, it) }
            addView(textView)
            return
        }

        // Example: "See A and B." with links on A and B gives the segments "See ", "A", " and ",
        // "B", ".", so five TextViews are stacked, and a tap on the "A" or "B" view fires that
        // link's span.
        segments.forEach { segment ->
            val textView = createTextView()
            when (segment) {
                is LinkSegment.ClickableLinkSegment -> {
                    textView.setOnClickListener { onLinkClick(segment, it) }

                    // The segment holds plain String text, so the original ClickableSpan is set
                    // again over the whole segment to keep the link's look and let
                    // LinkMovementMethod find it.
                    val spannableString = SpannableStringBuilder(segment.text)
                    spannableString.setSpan(
                        segment.spanWrapper.span,
                        0,
                        segment.text.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE,
                    )
                    textView.text = spannableString
                }

                is LinkSegment.TextSegment -> {
                    textView.text = segment.text
                    // Blank segments, such as the empty text before a link at the very start, are
                    // skipped by accessibility services so they take no focus stop.
                    if (segment.text.isBlank()) {
                        textView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                    }
                }
            }

            addView(textView)
        }
    }

    private fun createTextView(): TextView {
        val textView = TextView(context)
        // Needed for taps on ClickableSpans inside the text to reach their onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textAppearance?.let { TextViewCompat.setTextAppearance(textView, it) }
        return textView
    }

    private fun isTouchExplorationActive(context: Context): Boolean {
        val am = ContextCompat.getSystemService(context, AccessibilityManager::class.java)
        return am?.run { isEnabled && isTouchExplorationEnabled } ?: false
    }

    private fun splitSegments(spannable: Spannable): List<LinkSegment> {
        val segments = mutableListOf<LinkSegment>()
        var startIndex = 0

        // Spans are used in the order getSpans returns them; each must start at or after the
        // previous span's end, since subSequence(startIndex, start) needs startIndex <= start.
        spannable.getSpans(0, spannable.length, ClickableSpan::class.java).forEach { span ->
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)

            // Text between the previous link's end and this link's start; it is empty when two
            // links touch or the text begins with a link.
            val segmentText = spannable.subSequence(startIndex, start).toString()

            segments.add(LinkSegment.TextSegment(segmentText))
            segments.add(
                LinkSegment.ClickableLinkSegment(
                    spannable.subSequence(start, end).toString(),
                    ClickableSpanWrapper(span),
                ),
            )
            startIndex = end
        }

        // The tail after the last link keeps its newlines, as the text before each link does. With
        // no links it is the whole string, and after a link at the very end it is empty.
        val finalSegmentText = spannable.subSequence(startIndex, spannable.length).toString()
        segments.add(LinkSegment.TextSegment(finalSegmentText))

        return segments
    }

    fun setSpannableHtml(spannable: Spannable) {
        // Clearing first makes each call replace the shown text instead of appending to it.
        removeAllViews()
        // The segmented layout is only used below API 30 while touch exploration is enabled
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && isTouchExplorationActive(context)) {
            addLinkedText(spannable)
        } else {
            addPlainText(spannable)
        }
    }

    fun setTextAppearance(textAppearanceResId: Int) {
        textAppearance = textAppearanceResId
    }

    sealed class LinkSegment {
        data class TextSegment(val text: String) : LinkSegment()
        data class ClickableLinkSegment(
            val text: String,
            val spanWrapper: ClickableSpanWrapper,
        ) : LinkSegment()
    }

    /**
     * Holds a link segment's ClickableSpan; as a CharacterStyle it hands drawing changes to the
     * wrapped span.
     */
    class ClickableSpanWrapper(
        val span: ClickableSpan,
    ) : CharacterStyle(), UpdateAppearance {
        override fun updateDrawState(tp: TextPaint) {
            span.updateDrawState(tp)
        }
    }

    companion object {
        private fun onSingleLinkClick(clickableSegments: List<LinkSegment.ClickableLinkSegment>, view: View) {
            val firstSpan = clickableSegments.first().spanWrapper
            firstSpan.span.onClick(view)
        }

        /**
         * The cast holds because the only caller passes a ClickableLinkSegment.
         */
        private fun onLinkClick(segment: LinkSegment, view: View) {
            val clickableLinkSegment = segment as LinkSegment.ClickableLinkSegment
            clickableLinkSegment.spanWrapper.span.onClick(view)
        }
    }
}
