package no;

import cardreader.R;

/**
 * Layouts of the QR code activation views, taken from R.
 */
public final class Layouts {
    public static final int activationBottomSheetView = R.layout.qrc_activation_bottom_sheet_view;
    public static final int activationPagerView = R.layout.qrc_activation_pager_view;

    private Layouts() {
    }
}
