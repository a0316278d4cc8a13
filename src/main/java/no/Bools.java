package no;

import cardreader.R;

/**
 * Flags of the QR code activation views, taken from R.
 */
public final class Bools {
    public static final int hideNavigationCta = R.bool.qrc_activation_hide_navigation_cta;

    private Bools() {
    }
}
