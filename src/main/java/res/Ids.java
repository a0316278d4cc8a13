package res;

import cardreader.R;

/**
 * View tag keys of the card reader transitions, taken from R.
 */
public final class Ids {
    public static final int originalScaleX = R.id.original_scale_x_tag;
    public static final int originalScaleY = R.id.original_scale_y_tag;

    private Ids() {
    }
}
