package res;

import cardreader.R;

/**
 * Styleables of the card reader transitions, taken from R.
 */
public final class Styleable {
    public static final int[] ChangeBoundsByTarget = R.styleable.ChangeBoundsByTarget;
    public static final int ChangeBoundsByTarget_startViewId = R.styleable.ChangeBoundsByTarget_startViewId;
    public static final int ChangeBoundsByTarget_endViewId = R.styleable.ChangeBoundsByTarget_endViewId;
    public static final int[] Scale = R.styleable.Scale;
    public static final int Scale_startScale = R.styleable.Scale_startScale;
    public static final int Scale_endScale = R.styleable.Scale_endScale;
    public static final int[] SlideInOut = R.styleable.SlideInOut;
    public static final int SlideInOut_slideInEdge = R.styleable.SlideInOut_slideInEdge;
    public static final int SlideInOut_slideOutEdge = R.styleable.SlideInOut_slideOutEdge;

    private Styleable() {
    }
}
