package no;

import cardreader.R;

/**
 * Dimensions of the QR code activation views, taken from R.
 */
public final class Dimens {
    public static final int bottomSheetPeekHeight = R.dimen.qrc_activation_sheet_peek_height;

    private Dimens() {
    }
}
