/*
 * Makes the helper a single focusable accessibility node that stands in for all the views it
 * references. Before layout, updatePreLayout marks each referenced view and its whole subtree as
 * not important for accessibility. When an event is populated, the helper rebuilds the event text
 * from those views and their visible descendants, in id order.
 */
package com.torlatro.sdk.feature.cardreader.ui.custom

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintHelper

class ConstraintLayoutAccessibilityHelper(
    context: Context,
    attrs: AttributeSet
) : ConstraintHelper(context, attrs) {

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES

        isFocusable = true

        // isScreenReaderFocusable exists only from API 28 onward; on older versions, setting
        // isFocusable is the only focus setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isScreenReaderFocusable = true
        }
    }

    /**
     * Recurses through every descendant regardless of visibility, so hidden children are excluded
     * as well.
     */
    private fun hideChildrenFromAccessibility(view: View) {
        view.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO

        if (view is ViewGroup) {
            val children = view.childCount

            for (i in 0 until children) {
                val child: View = view.getChildAt(i)
                hideChildrenFromAccessibility(child)
            }
        }
    }

    /**
     * Skips children that are not VISIBLE, together with their whole subtrees. Only leaf views add
     * text; nested groups are searched for leaves.
     */
    private fun collectVisibleText(view: View, event: AccessibilityEvent) {
        if (view is ViewGroup) {
            val children = view.childCount

            for (i in 0 until children) {
                val child = view.getChildAt(i)

                if (child.visibility == View.VISIBLE) {
                    if (child !is ViewGroup) {
                        appendViewText(child, event)
                    } else {
                        collectVisibleText(child, event)
                    }
                }
            }
        }
    }

    /**
     * Puts text from view into provided [event]
     */
    private fun appendViewText(
        view: View?,
        event: AccessibilityEvent
    ) {
        if (view == null) return

        val contentDescription = view.contentDescription

        // A content description takes precedence over the view's own event text. For example, a
        // TextView with the description "Total" contributes "Total" and not its displayed text.
        if (contentDescription != null) {
            event.text.add(contentDescription)
        } else {
            view.onPopulateAccessibilityEvent(event)
        }
    }

    override fun onPopulateAccessibilityEvent(event: AccessibilityEvent) {
        // Whatever super adds is cleared below when the parent is a ConstraintLayout; the event
        // text is then rebuilt from the referenced views only.
        super.onPopulateAccessibilityEvent(event)

        (parent as? ConstraintLayout)?.let { layout ->
            event.text.clear()

            // Unused slots of the id array hold 0
            mIds.any { id ->
                if (id == 0) return@any true

                // For example, ids [5, 7, 0, 0] process views 5 and 7 and then stop, because any()
                // returns true at the first 0. A null view is skipped inside appendViewText.
                val view = layout.getViewById(id)

                appendViewText(view, event)

                // The referenced view's own text is added whatever its visibility; only the
                // descent into its children depends on it being visible.
                if (view?.visibility == View.VISIBLE) {
                    collectVisibleText(view, event)
                }

                return@any false
            }
        }
    }

    override fun updatePreLayout(layout: ConstraintLayout) {
        super.updatePreLayout(layout)

        // Parses the constraint_referenced_ids string, if one is set, into mIds before they are
        // read below.
        mReferenceIds?.let { setIds(it) }

        // This helper is focusable by assistive technology (screen reader),
        // so all views referenced in it are excluded from accessibility.
        // They are not disabled, so they stay clickable.

        mIds.forEach { id ->
            layout.getViewById(id)?.let { referencedView ->
                referencedView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO

                // Only the children are passed to the recursive helper, because the referenced
                // view itself was already marked on the line above.
                if (referencedView is ViewGroup) {
                    repeat(referencedView.childCount) { i ->
                        hideChildrenFromAccessibility(referencedView.getChildAt(i))
                    }
                }
            }
        }
    }
}
