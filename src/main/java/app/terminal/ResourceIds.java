/*
 * Holds one int constant, assigned once in the static block at class load.
 */
package app.terminal;

public final class ResourceIds {
    public static final int emailHintColor;

    static {
        emailHintColor = 2131035265;
    }
}
