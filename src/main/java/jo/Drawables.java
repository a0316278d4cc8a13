package jo;

import cardreader.R;

/**
 * Drawables of the card reader spinner, taken from R.
 */
public final class Drawables {
    public static final int spinnerBackground = R.drawable.cardreader_spinner_background;
    public static final int spinnerAnimation = R.drawable.cardreader_spinner_animation;

    private Drawables() {
    }
}
