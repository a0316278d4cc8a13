package com.zalsavel.ui.components

import android.content.res.ColorStateList
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import buttonconfig.ButtonStyle
import buttonconfig.ButtonType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.rubik.citypizza.CityPizza.myshibuya.R
import com.zalsavel.ui.components.button.OttoButton
import com.zalsavel.ui.components.illustration.OttoIllustration
import com.zalsavel.ui.components.listitem.OttoListItemComponent
import com.zalsavel.ui.components.message.OttoMessageComponent
import com.zalsavel.ui.components.modal.LockableBottomSheetBehavior
import com.zalsavel.ui.components.presentationarea.OttoPresentationAreaComponent
import com.zalsavel.ui.components.sectionheader.OttoSectionHeaderComponent
import illustrationconfig.IllustrationImage
import illustrationconfig.IllustrationStyle
import messageconfig.MessageStyle
import model.ListItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sectionheader.SectionHeaderType

@RunWith(RobolectricTestRunner::class)
class OttoComponentsTest {
    private val activity: AppCompatActivity = exampleActivity()
    private val res = activity.resources

    private fun px(dimen: Int) = res.getDimensionPixelSize(dimen)
    private fun color(id: Int) = activity.getColor(id)

    @Test
    fun buttonTakesTypeAndStyleFromXmlAndSetters() {
        val button = activity.findViewById<OttoButton>(R.id.example_button)
        assertEquals(px(R.dimen.otto_button_small_min_height), button.minHeight)
        assertEquals(res.getDimension(R.dimen.otto_button_small_text_size), button.textSize, 0f)
        assertEquals(px(R.dimen.otto_button_stroke_width), button.strokeWidth)
        assertEquals(color(R.color.otto_blue), button.currentTextColor)
        assertEquals(button.height / 2, button.cornerRadius)

        button.setType(ButtonType.LARGE)
        button.setStyle(ButtonStyle.INLINE_DESTRUCTIVE)
        assertEquals(px(R.dimen.otto_button_large_min_height), button.minHeight)
        assertEquals(0, button.strokeWidth)
        assertEquals(color(R.color.otto_red), button.currentTextColor)
        button.isEnabled = false
        assertEquals(color(R.color.otto_grey), button.currentTextColor)
    }

    @Test
    fun illustrationShowsTheImageOfItsAttributeAndOfApplyImage() {
        val fromXml = activity.findViewById<OttoIllustration>(R.id.example_illustration)
        assertNotNull(fromXml.drawable)

        val empty = OttoIllustration(activity)
        assertNull(empty.drawable)
        empty.applyImage(IllustrationImage.GENERIC_ERROR, IllustrationStyle.DEFAULT)
        assertEquals((120 * res.displayMetrics.density).toInt(), empty.drawable.intrinsicWidth)
    }

    @Test
    fun listItemShowsItsTextsAndIconsAndCustomLayouts() {
        val item = activity.findViewById<OttoListItemComponent>(R.id.example_list_item)
        assertEquals(ListItemType.INTERACTIVE, item.listItemType)
        assertEquals(px(R.dimen.list_item_interactive_min_height), item.minHeight)
        assertTrue(item.isClickable)
        assertEquals("Pizza Margherita", item.leadingPrimaryTextView.text.toString())
        assertEquals(View.VISIBLE, item.leadingSecondaryContainer.visibility)
        assertEquals("12.50", item.trailingPrimaryTextView.text.toString())
        assertEquals(View.GONE, item.trailingSecondaryContainer.visibility)
        assertEquals(px(R.dimen.icon_size_large), item.leadingIconView.layoutParams.width)
        assertEquals(View.VISIBLE, item.trailingIconView.visibility)
        assertEquals(ColorStateList.valueOf(color(R.color.otto_red)), ImageViewCompat.getImageTintList(item.trailingIconView))
        assertEquals("Remove", item.trailingIconView.contentDescription)

        item.setLeadingText("MR")
        item.setLeadingTextColor(color(R.color.otto_blue))
        assertEquals(View.VISIBLE, item.leadingTextView.visibility)
        assertEquals(color(R.color.otto_blue), item.leadingTextView.currentTextColor)
        item.setLeadingSecondaryCustomLayout(R.layout.otto_message_component)
        assertNotNull(item.leadingSecondaryCustomView)
        item.setTrailingSecondaryText("per piece")
        assertEquals(View.VISIBLE, item.trailingSecondaryContainer.visibility)
    }

    @Test
    fun listItemShowsTrailingIconsOnlyWhenInteractive() {
        val item = OttoListItemComponent(activity)
        assertEquals(ListItemType.STATIC, item.listItemType)
        assertEquals(px(R.dimen.list_item_static_min_height), item.minHeight)
        item.setTrailingIconDrawable(R.drawable.text_field_ic_clear)
        assertEquals(View.GONE, item.trailingIconView.visibility)
        item.setListItemType(ListItemType.INTERACTIVE)
        item.setTrailingIconDrawable(R.drawable.text_field_ic_clear)
        assertEquals(View.VISIBLE, item.trailingIconView.visibility)
    }

    @Test
    fun hiddenListItemStillLaysOutBothTextBlocks() {
        val item = activity.findViewById<OttoListItemComponent>(R.id.example_list_item)
        item.visibility = View.GONE
        item.setTrailingSecondaryText("per piece")
        // both sides show primary and secondary text: the trailing icon is freed from the bottom
        val params = item.trailingIconView.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintLayout.LayoutParams.UNSET, params.bottomToBottom)
    }

    @Test
    fun messageShowsItsAttributesAndDismissHidesIt() {
        val message = activity.findViewById<OttoMessageComponent>(R.id.example_message)
        assertEquals("Card reader offline", message.messageTitleView.text.toString())
        assertEquals("Connect the reader to take card payments.", message.messageDescriptionView.text.toString())
        assertEquals("Connect", message.messageLinkButton.text.toString())
        assertEquals(View.VISIBLE, message.leadingMessageIconView.visibility)
        assertEquals(
            ColorStateList.valueOf(color(R.color.otto_amber)),
            ImageViewCompat.getImageTintList(message.leadingMessageIconView),
        )
        assertNotNull(message.background)

        var clicked: View? = null
        message.setLinkButton("Retry") { clicked = it }
        message.messageLinkButton.performClick()
        assertEquals(message.messageLinkButton, clicked)

        message.setMessageDescriptionTextHtml("Read the <a href=\"https://example.com/terms\">terms</a>")
        val description = message.messageDescriptionView.text as android.text.Spanned
        assertEquals("Read the terms", description.toString())
        assertEquals(1, description.getSpans(0, description.length, URLSpan::class.java).size)

        message.setStaticMessageStyle(MessageStyle.ERROR)
        assertEquals(
            ColorStateList.valueOf(color(R.color.otto_red)),
            ImageViewCompat.getImageTintList(message.leadingMessageIconView),
        )

        assertTrue(message.trailingMessageIconView.performClick())
        assertEquals(View.GONE, message.visibility)
    }

    @Test
    fun messageWithoutTextsOrLinkHidesTheirViews() {
        val message = OttoMessageComponent(activity)
        assertEquals(View.GONE, message.messageTitleView.visibility)
        assertEquals(View.GONE, message.messageDescriptionView.visibility)
        assertEquals(View.GONE, message.messageLinkButton.visibility)
        assertEquals(View.GONE, message.trailingMessageIconView.visibility)
        message.setTrailingMessageIconDrawable(0)
        assertEquals(px(R.dimen.otto_horizontal_padding), message.messageTextBox.paddingRight)
    }

    @Test
    fun presentationAreaPadsItsContentInsideTheBasePadding() {
        val area = activity.findViewById<OttoPresentationAreaComponent>(R.id.example_area)
        // mdpi: base 8dp; unset overrides take the default padding (16dp), the top override is 4dp
        assertEquals(8 + 16, area.paddingLeft)
        assertEquals(8 + 4, area.paddingTop)
        assertEquals(8 + 16, area.paddingBottom)
        assertTrue(area.background is android.graphics.drawable.InsetDrawable)

        area.applyPadding(1, 2, 3, 4)
        assertEquals(listOf(9, 10, 11, 12), listOf(area.paddingLeft, area.paddingTop, area.paddingRight, area.paddingBottom))
        area.setBasePadding(0, 0, 0, 0)
        assertEquals(listOf(1, 2, 3, 4), listOf(area.paddingLeft, area.paddingTop, area.paddingRight, area.paddingBottom))
    }

    @Test
    @Config(qualifiers = "sw600dp-xhdpi")
    fun presentationAreaDefaultsFollowDensityAndScreenSize() {
        val area = OttoPresentationAreaComponent(activity)
        assertEquals(px(R.dimen.otto_padding_small_dpi), area.paddingLeft)
        assertEquals(px(R.dimen.otto_padding_large_vertical_small_dpi), area.paddingTop)
    }

    @Test
    fun sectionHeaderTypeSetsHeightAndTextSize() {
        val header = activity.findViewById<OttoSectionHeaderComponent>(R.id.example_header)
        assertEquals(SectionHeaderType.SMALL, header.sectionHeaderType)
        assertEquals(px(R.dimen.otto_section_header_height_small), header.minimumHeight)
        assertTrue(ViewCompat.isAccessibilityHeading(header))
        assertEquals(color(R.color.otto_text), header.currentTextColor)

        header.sectionHeaderType = SectionHeaderType.DEFAULT
        assertEquals(px(R.dimen.otto_section_header_height_default), header.minimumHeight)
        assertEquals(16 * res.displayMetrics.scaledDensity, header.textSize, 0.5f)
    }

    @Test
    fun componentsBuiltInCodeTakeTheAttributeDefaults() {
        val button = OttoButton(activity)
        assertEquals(px(R.dimen.otto_button_large_min_height), button.minHeight)
        assertEquals(color(R.color.otto_white), button.currentTextColor)
        assertEquals(SectionHeaderType.DEFAULT, OttoSectionHeaderComponent(activity).sectionHeaderType)
    }

    @Test
    fun lockedBottomSheetTakesNoDragOrNestedScroll() {
        val sheet = activity.findViewById<View>(R.id.example_sheet)
        val behavior = BottomSheetBehavior.from(sheet) as LockableBottomSheetBehavior
        val parent = sheet.parent as CoordinatorLayout
        val vertical = ViewCompat.SCROLL_AXIS_VERTICAL
        assertTrue(behavior.onStartNestedScroll(parent, sheet, sheet, sheet, vertical, ViewCompat.TYPE_TOUCH))

        behavior.locked = true
        assertFalse(behavior.onStartNestedScroll(parent, sheet, sheet, sheet, vertical, ViewCompat.TYPE_TOUCH))
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, sheet.top + 10f, 0)
        assertFalse(behavior.onInterceptTouchEvent(parent, sheet, down))
        assertFalse(behavior.onTouchEvent(parent, sheet, down))
    }
}
