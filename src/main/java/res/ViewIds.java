package res;

import cardreader.R;

/**
 * View ids of the tipping layouts, taken from R.
 */
public final class ViewIds {
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;
    public static final int actionButton = R.id.keypad_action_button;
    public static final int actionIcon = R.id.keypad_action_icon;
    public static final int actionPlusIcon = R.id.keypad_action_plus_icon;
    public static final int decimalKey = R.id.keypad_decimal_key;
    public static final int doubleZeroKey = R.id.keypad_double_zero_key;
    public static final int keyLabel = R.id.keypad_key_label;
    public static final int zeroKey = R.id.keypad_key_0;
    public static final int oneKey = R.id.keypad_key_1;
    public static final int twoKey = R.id.keypad_key_2;
    public static final int threeKey = R.id.keypad_key_3;
    public static final int fourKey = R.id.keypad_key_4;
    public static final int fiveKey = R.id.keypad_key_5;
    public static final int sixKey = R.id.keypad_key_6;
    public static final int sevenKey = R.id.keypad_key_7;
    public static final int eightKey = R.id.keypad_key_8;
    public static final int nineKey = R.id.keypad_key_9;

    private ViewIds() {
    }
}
