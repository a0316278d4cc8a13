package res;

import cardreader.R;

/**
 * Layouts of the tipping views, taken from R.
 */
public final class LayoutIds {
    public static final int presetPercentageButton = R.layout.tipping_preset_percentage_button;
    public static final int keypadView = R.layout.tipping_keypad_view;

    private LayoutIds() {
    }
}
