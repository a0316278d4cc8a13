package app.terminal;

/**
 * The terminal SDK's view ids, taken from R.id.
 */
public final class ViewIds {
    public static final int amount_text = R.id.amount_text;
    public static final int choice_first = R.id.choice_first;
    public static final int command_title = R.id.command_title;
    public static final int confirm_button = R.id.confirm_button;
    public static final int connecting_view = R.id.connecting_view;
    public static final int currency = R.id.currency;
    public static final int detail_text = R.id.detail_text;
    public static final int device_list = R.id.device_list;
    public static final int input_panel = R.id.input_panel;
    public static final int keypad = R.id.keypad;
    public static final int left_panel = R.id.left_panel;
    public static final int main_panel = R.id.main_panel;
    public static final int message_text = R.id.message_text;
    public static final int option_first = R.id.option_first;
    public static final int option_second = R.id.option_second;
    public static final int option_third = R.id.option_third;
    public static final int progress = R.id.progress;
    public static final int progress_bar = R.id.progress_bar;
    public static final int right_panel = R.id.right_panel;
    public static final int status_text = R.id.status_text;
}
