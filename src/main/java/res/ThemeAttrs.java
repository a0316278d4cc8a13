package res;

import cardreader.R;

/**
 * Theme attributes the tipping views read, taken from R.
 */
public final class ThemeAttrs {
    public static final int presetButtonBackground = R.attr.presetButtonBackground;
    public static final int iconTint = R.attr.keypadIconTint;

    private ThemeAttrs() {
    }
}
