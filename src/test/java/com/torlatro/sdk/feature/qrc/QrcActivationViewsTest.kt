package com.torlatro.sdk.feature.qrc

import android.content.Context
import android.os.Build
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import cardreader.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torlatro.sdk.feature.qrc.ui.activation.ActivationPagerView
import com.torlatro.sdk.feature.qrc.ui.view.HtmlClickableTextViewCompat
import java.time.Duration
import oo.ActivationContent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The QR code activation views as the README's example layout inflates them.
 */
@RunWith(RobolectricTestRunner::class)
class QrcActivationViewsTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun startActivity() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun show() {
        activity.setContentView(R.layout.example_card_reader_views)
        settle()
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun screenReader(on: Boolean) {
        val manager = activity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        shadowOf(manager).setEnabled(on)
        shadowOf(manager).setTouchExplorationEnabled(on)
    }

    private val content = ActivationContent(
        listOf(
            ActivationContent.Page("Scan", "Scan the code with the terminal app."),
            ActivationContent.Page("Confirm", "Confirm the activation on the phone."),
            ActivationContent.Page("Done", "The terminal takes QR payments now."),
        ),
    )

    @Test
    fun toggleButtonExpandsAndCollapsesTheSheet() {
        show()
        val sheet = activity.findViewById<View>(R.id.example_activation_sheet)
        val behavior = BottomSheetBehavior.from(sheet)
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.qrc_activation_sheet_peek_height), behavior.peekHeight)

        sheet.findViewById<View>(R.id.activation_sheet_toggle).performClick()
        settle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)
        assertEquals(0f, sheet.findViewById<View>(R.id.activation_sheet_drag_indicator).alpha, 0f)

        sheet.findViewById<View>(R.id.activation_sheet_toggle).performClick()
        settle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
    }

    @Test
    fun pagerShowsTheContentsPagesWithTheIndicator() {
        show()
        val pagerView = activity.findViewById<View>(R.id.example_activation_pager)
        val indicator = pagerView.findViewById<View>(R.id.activation_page_indicator)

        (pagerView as ActivationPagerView).setContent(content)
        settle()

        assertEquals(3, pagerView.findViewById<ViewPager2>(R.id.activation_view_pager).adapter!!.itemCount)
        assertEquals("Scan", pagerView.findViewById<TextView>(R.id.activation_page_title).text)
        assertEquals(View.VISIBLE, indicator.visibility)
        assertEquals(3, indicator.findViewById<LinearLayout>(R.id.otto_pager_dots).childCount)
        assertEquals(View.GONE, indicator.findViewById<View>(R.id.otto_pager_nav_right).visibility)
    }

    @Test
    fun withAScreenReaderTheNavigationArrowsTurnThePagesAndTellWhereTheyAre() {
        screenReader(true)
        show()
        val pagerView = activity.findViewById<View>(R.id.example_activation_pager)
        (pagerView as ActivationPagerView).setContent(content)
        settle()
        val next = pagerView.findViewById<View>(R.id.otto_pager_nav_right)
        assertEquals(View.VISIBLE, next.visibility)
        assertEquals("Next page, page 1 of 3", next.contentDescription)

        next.performClick()
        settle()

        assertEquals(1, pagerView.findViewById<ViewPager2>(R.id.activation_view_pager).currentItem)
        assertEquals("Next page, page 2 of 3", next.contentDescription)
        assertEquals(true, pagerView.findViewById<LinearLayout>(R.id.otto_pager_dots).getChildAt(1).isSelected)
    }

    private class RecordingSpan : ClickableSpan() {
        var clicks = 0

        override fun onClick(widget: View) {
            clicks++
        }
    }

    private fun linkedText(first: ClickableSpan, second: ClickableSpan) =
        SpannableString("Read the terms and\nthe privacy notice.").apply {
            setSpan(first, 9, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(second, 23, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    @Test
    fun linkTextShowsAsOneStyledText() {
        show()
        val view = activity.findViewById<HtmlClickableTextViewCompat>(R.id.example_link_text)
        view.setTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Large)

        view.setSpannableHtml(linkedText(RecordingSpan(), RecordingSpan()))

        assertEquals(1, view.childCount)
        val text = view.getChildAt(0) as TextView
        assertEquals("Read the terms and\nthe privacy notice.", text.text.toString())
        assertEquals(activity.resources.getDimension(androidx.appcompat.R.dimen.abc_text_size_large_material), text.textSize, 0f)
    }

    @Test
    fun beforeAndroid11WithTouchExplorationEachLinkIsAViewOfItsOwn() {
        show()
        screenReader(true)
        val view = activity.findViewById<HtmlClickableTextViewCompat>(R.id.example_link_text)
        val terms = RecordingSpan()
        val privacy = RecordingSpan()
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        try {
            view.setSpannableHtml(linkedText(terms, privacy))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }

        val texts = (0 until view.childCount).map { (view.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Read the ", "terms", " and\nthe ", "privacy notice", "."), texts)
        view.getChildAt(3).performClick()
        assertEquals(0, terms.clicks)
        assertEquals(1, privacy.clicks)
    }
}
