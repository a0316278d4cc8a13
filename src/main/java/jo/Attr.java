package jo;

import cardreader.R;

/**
 * Theme attributes of the card reader spinner, taken from R.
 */
public final class Attr {
    public static final int spinnerStrokeWidth = R.attr.spinnerStrokeWidth;
    public static final int spinnerColor = R.attr.spinnerColor;

    private Attr() {
    }
}
