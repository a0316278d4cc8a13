package no;

import cardreader.R;

/**
 * Strings of the QR code activation views, taken from R.
 */
public final class Strings {
    public static final int navRightContentDescription = R.string.qrc_activation_nav_right_description;
    public static final int navLeftContentDescription = R.string.qrc_activation_nav_left_description;

    private Strings() {
    }
}
