package res;

import cardreader.R;

/**
 * Strings of the tipping keypad, taken from R.
 */
public final class StringIds {
    public static final int decimalDescription = R.string.tipping_keypad_double_zero_description;
    public static final int actionDescription = R.string.tipping_keypad_action_description;
    public static final int addDescription = R.string.tipping_keypad_add_description;
    public static final int backDescription = R.string.tipping_keypad_back_description;

    private StringIds() {
    }
}
