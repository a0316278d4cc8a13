package app.terminal;

/**
 * The terminal SDK's layout ids, taken from R.layout.
 */
public final class Layouts {
    public static final int activity_operation = R.layout.activity_operation;
    public static final int choice_dialog = R.layout.choice_dialog;
    public static final int device_select_dialog = R.layout.device_select_dialog;
    public static final int option_dialog = R.layout.option_dialog;
}
