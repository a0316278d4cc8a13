package res;

import cardreader.R;

/**
 * Colours of the tipping keypad, taken from R.
 */
public final class ColorIds {
    public static final int primaryColor = R.color.tipping_keypad_primary;
    public static final int secondaryColor = R.color.tipping_keypad_secondary;

    private ColorIds() {
    }
}
