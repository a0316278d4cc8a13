package oo

/**
 * What the QR code activation pager shows: its pages, in order.
 */
class ActivationContent(val pages: List<Page>) {
    data class Page(val title: CharSequence, val text: CharSequence)
}
