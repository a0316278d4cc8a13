package res;

import cardreader.R;

/**
 * Icons of the tipping keypad, taken from R.
 */
public final class DrawableIds {
    public static final int addToCartIcon = R.drawable.tipping_ic_add_to_cart;
    public static final int addToCartPlusIcon = R.drawable.tipping_ic_add_to_cart_plus;
    public static final int backIconDark = R.drawable.tipping_ic_back_dark;
    public static final int backIconLight = R.drawable.tipping_ic_back_light;

    private DrawableIds() {
    }
}
