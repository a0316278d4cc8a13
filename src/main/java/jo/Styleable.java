package jo;

import cardreader.R;

/**
 * Styleable of ChangeGuideLinePercentTransition, taken from R.
 */
public final class Styleable {
    public static final int[] ChangeGuideLinePercentTransition = R.styleable.ChangeGuideLinePercentTransition;
    public static final int ChangeGuideLinePercentTransition_startPercent = R.styleable.ChangeGuideLinePercentTransition_startPercent;
    public static final int ChangeGuideLinePercentTransition_endPercent = R.styleable.ChangeGuideLinePercentTransition_endPercent;

    private Styleable() {
    }
}
