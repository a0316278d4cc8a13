package app.terminal;

/**
 * Both checks stop at 4 inclusive; only the lower bound differs.
 */
public class RangeChecks {
    /** Checks that a value lies between 1 and 4 inclusive. */
    public static boolean isValidCount(int val) { return val >= 1 && val <= 4; }

    /** Same as isValidCount, but including zero (zero is valid). */
    public static boolean isValidDigitCount(int val) { return val >= 0 && val <= 4; }
}
