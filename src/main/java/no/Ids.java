package no;

import cardreader.R;

/**
 * View ids of the QR code activation layouts, taken from R.
 */
public final class Ids {
    public static final int headerContainer = R.id.activation_header_container;
    public static final int bottomSheetShadow = R.id.activation_sheet_shadow;
    public static final int bottomSheetDivider = R.id.activation_sheet_divider;
    public static final int bottomSheetDividerShadow = R.id.activation_sheet_divider_shadow;
    public static final int bottomSheetDragIndicator = R.id.activation_sheet_drag_indicator;
    public static final int sheetHeader = R.id.activation_sheet_header;
    public static final int toggleButton = R.id.activation_sheet_toggle;
    public static final int contentScrollView = R.id.activation_sheet_content;
    public static final int viewPager = R.id.activation_view_pager;
    public static final int pageIndicator = R.id.activation_page_indicator;

    private Ids() {
    }
}
