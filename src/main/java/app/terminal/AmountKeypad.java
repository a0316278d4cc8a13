/*
 * Drives an on-screen numeric keypad that edits either a money amount or a short digit string,
 * depending on mode. Digit, backspace and double-zero presses change raw digit strings; in amount
 * mode each change is reformatted into amountValue, copied to displayText and shown in the main
 * display, whose text watcher then rescales the fonts for long amounts. Digit keys are found by
 * resource name and bound again whenever the mode changes, so only one mode's handlers are active
 * at a time. Every accepted key press gives a 15 ms vibration.
 */
package app.terminal;

import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Serves as the click and long-click listener for the backspace and double-zero keys; the digit
 * keys get their own anonymous listeners.
 */
public class AmountKeypad implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private View rootView;
    private Vibrator vibrator;

    private TextView subDisplay;
    private TextView mainDisplay;
    private TextView inputDisplay;

    private int mode; // 0 — amount, 1 — digit input
    private boolean decimalMode;

    /**
     * Base sizes in sp, read once from the layout, so every rescale starts from the original size
     * and not from a size already shrunk.
     */
    private float mainBaseTextSize;
    private float subBaseTextSize;

    /**
     * Cap on raw amount digits: 8 with decimals, lowered to 7 in the constructor otherwise; the
     * digit handler and appendDoubleZeroToAmount both enforce it.
     */
    private int maxDigits = 8;
    /**
     * Formatted amount as shown, e.g. "12.34"; empty until the first key press, setAmount or
     * reset.
     */
    private String amountValue = "";
    /**
     * Raw digits for input mode, at most 6; leading zeros are kept.
     */
    private String inputDigits = "";

    /**
     * Mirrors the text last set on mainDisplay; adjustTextSize measures this, so it is assigned
     * before each setText.
     */
    private String displayText = "";
    /**
     * Raw amount digits with no leading zero; in decimalMode the last two are the fraction, so
     * "1234" means 12.34.
     */
    private String amountDigits = "";

    public AmountKeypad(Context context, View rootView, int mode, boolean decimalMode) {
        this.context = context;
        this.rootView = rootView;
        this.mode = mode;
        this.decimalMode = decimalMode;

        if (!decimalMode) {
            maxDigits = 7;
        }

        initViews();
    }

    private void initViews() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        subDisplay = rootView.findViewById(R.id.keyboard_sub_amount);
        mainDisplay = rootView.findViewById(R.id.keyboard_amount);
        inputDisplay = rootView.findViewById(R.id.keyboard_input);

        // getTextSize returns pixels; dividing by scaledDensity gives sp, so the value can be
        // passed back with COMPLEX_UNIT_SP and keep the same size.
        mainBaseTextSize = mainDisplay.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
        subBaseTextSize = subDisplay.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;

        rootView.findViewById(R.id.keyboard_backspace).setOnClickListener(this);
        rootView.findViewById(R.id.keyboard_double_zero).setOnClickListener(this);
        // A long press on backspace clears the whole value for the current mode.
        rootView.findViewById(R.id.keyboard_backspace).setOnLongClickListener(this);

        // Every change to the main display resizes both displays, including changes from setAmount
        // and reset.
        mainDisplay.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adjustTextSize();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                }
        );

        bindNumberKeys();
    }

    private void adjustTextSize() {
        if (displayText.length() > 7) {
            // Shrinks both fonts by 7 over the length: a 40 sp base with "123456.78" (9
            // characters) gives round(7 * 40 / 9) = 31 sp. The sub display gets the same factor,
            // though its own text is not measured.
            mainDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.round(7f * mainBaseTextSize / displayText.length()));
            subDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.round(7f * subBaseTextSize / displayText.length()));
        } else {
            // Seven characters or fewer restore the base sizes, undoing any earlier shrink.
            mainDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainBaseTextSize);
            subDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, subBaseTextSize);
        }
    }

    /**
     * Dispatches by mode; any mode other than 0 or 1 makes this and the two dispatchers below do
     * nothing.
     */
    private void onBackspace() {
        if (mode == 0) {
            deleteLastAmountDigit();
        } else if (mode == 1) {
            deleteLastInputDigit();
        }
    }

    private void onDoubleZero() {
        if (mode == 0) {
            appendDoubleZeroToAmount();
        } else if (mode == 1) {
            appendDoubleZeroToInput();
        }
    }

    private void onLongClear() {
        if (mode == 0) {
            clearAmount();
        } else if (mode == 1) {
            clearInput();
        }
    }

    private void appendDoubleZeroToAmount() {
        // Needs at least one digit, so the amount never starts with zeros, and at most maxDigits -
        // 2 digits so the result still fits: with maxDigits 8, six digits grow to eight, but seven
        // are refused.
        if (amountDigits.length() > 0 && amountDigits.length() < maxDigits - 1) {
            amountDigits += "00";

            if (decimalMode) {
                // After the append there are always at least three digits, so the split needs no
                // padding: "5" becomes "500" and shows "5.00".
                amountValue = amountDigits.substring(0, amountDigits.length() - 2)
                        + "."
                        + amountDigits.substring(amountDigits.length() - 2);

            } else {
                amountValue = amountDigits;
            }

            displayText = amountValue;
            mainDisplay.setText(displayText);
            vibrator.vibrate(15);
        }
    }

    private void appendDoubleZeroToInput() {
        // Only below five digits, so the result stays within the six-digit cap; unlike the amount,
        // an empty input may start with "00".
        if (inputDigits.length() < 5) {
            inputDigits += "00";
            inputDisplay.setText(inputDigits);
            vibrator.vibrate(15);
        }
    }

    private void deleteLastAmountDigit() {
        if (amountDigits.length() > 0) {
            // An empty string is left as is, with no vibration.
            amountDigits = amountDigits.substring(0, amountDigits.length() - 1);

            if (decimalMode) {
                // Pads short digit strings to two decimals: "123" shows "1.23", "12" shows "0.12",
                // "1" shows "0.01" and "" shows "0.00".
                switch (amountDigits.length()) {
                    case 0:
                        amountValue = "0.00";
                        break;
                    case 1:
                        amountValue = "0.0" + amountDigits;
                        break;
                    case 2:
                        amountValue = "0." + amountDigits;
                        break;
                    default:
                        amountValue = amountDigits.substring(0, amountDigits.length() - 2) + "." + amountDigits.substring(amountDigits.length() - 2);
                        break;
                }
            } else {
                amountValue = amountDigits.isEmpty() ? "0" : amountDigits;
            }

            displayText = amountValue;
            mainDisplay.setText(displayText);
            vibrator.vibrate(15);
        }
    }

    private void deleteLastInputDigit() {
        if (inputDigits.length() > 0) {
            inputDigits = inputDigits.substring(0, inputDigits.length() - 1);
            inputDisplay.setText(inputDigits);
            vibrator.vibrate(15);
        }
    }

    private void clearAmount() {
        amountDigits = "";
        // Shows zero instead of empty text, while amountDigits becomes empty so the next digit
        // starts a new amount.
        amountValue = decimalMode ? "0.00" : "0";
        displayText = amountValue;
        mainDisplay.setText(displayText);
        vibrator.vibrate(15);
    }

    private void clearInput() {
        inputDigits = "";
        inputDisplay.setText("");
        vibrator.vibrate(15);
    }

    /**
     * Both bind methods attach listeners to the same ten key views, and setOnClickListener
     * replaces the earlier listener, so the keys act only for the mode bound last.
     */
    private void bindNumberKeys() {
        if (mode == 0) {
            bindAmountKeys();
        } else if (mode == 1) {
            bindInputDigitKeys();
        }
    }

    private void bindAmountKeys() {
        // The stored amount is shown again when the keypad comes back from input mode.
        displayText = amountValue.isEmpty() ? (decimalMode ? "0.00" : "0") : amountValue;
        mainDisplay.setText(displayText);

        for (int i = 0; i < 10; i++) {
            final int digit = i;

            // Ids are resolved by name at runtime, so the layout must define keyboard_number_0
            // through keyboard_number_9.
            int resId = context.getResources().getIdentifier("keyboard_number_" + i, "id", context.getPackageName());
            TextView keyView = rootView.findViewById(resId);

            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Presses beyond the cap and a leading zero are ignored, so amountDigits never
                    // starts with 0.
                    if (amountDigits.length() >= maxDigits)
                        return;
                    if (amountDigits.length() == 0 && digit == 0)
                        return;

                    amountDigits = amountDigits + String.valueOf(digit);

                    if (decimalMode) {
                        // Same padding as deleteLastAmountDigit: pressing 1, 2, 3 shows "0.01",
                        // "0.12", then "1.23".
                        switch (amountDigits.length()) {
                            case 0:
                                amountValue = "0.00";
                                break;
                            case 1:
                                amountValue = "0.0" + amountDigits;
                                break;
                            case 2:
                                amountValue = "0." + amountDigits;
                                break;
                            default:
                                amountValue = amountDigits.substring(0, amountDigits.length() - 2) + "." + amountDigits.substring(amountDigits.length() - 2);
                                break;
                        }
                    } else {
                        amountValue = amountDigits;
                    }

                    displayText = amountValue;

                    mainDisplay.setText(displayText);
                    vibrator.vibrate(15);
                }
            });
        }
    }

    private void bindInputDigitKeys() {
        for (int i = 0; i < 10; i++) {
            final int digit = i;

            int resId = context.getResources().getIdentifier("keyboard_number_" + i, "id", context.getPackageName());
            TextView keyView = rootView.findViewById(resId);

            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input mode caps at six digits and takes zeros anywhere, including first.
                    if (inputDigits.length() < 6) {
                        inputDigits += String.valueOf(digit);
                        inputDisplay.setText(inputDigits);
                        vibrator.vibrate(15);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.keyboard_backspace) {
            onBackspace();
        } else if (id == R.id.keyboard_double_zero) {
            onDoubleZero();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.keyboard_backspace) {
            onLongClear();
            return false;
        }
        return false;
    }

    // === Публичные методы ===

    public String getAmount() {
        // Returns the formatted string such as "12.34", not the raw digits; empty if nothing has
        // been entered, set or reset yet.
        return amountValue;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Switching mode only rebinds the digit keys and shows the stored amount again. The stored
     * amount and input digits keep their values.
     */
    public void setMode(int mode) {
        if (this.mode == mode) return;
        this.mode = mode;
        bindNumberKeys();
    }

    public String getInputDigits() {
        return inputDigits;
    }

    public void setInputDigits(String inputDigits) {
        // Longer strings are silently ignored to keep the six-digit limit; the characters
        // themselves are not checked.
        if (inputDigits.length() <= 6) {
            this.inputDigits = inputDigits;
            this.inputDisplay.setText(inputDigits);
        }
    }

    /**
     * Resets only the current mode and does not vibrate; in input mode amountDigits and
     * displayText are cleared too, while amountValue keeps its value.
     */
    public void reset() {
        if (mode == 0) {
            amountValue = decimalMode ? "0.00" : "0";
            displayText = amountValue;
            amountDigits = "";
            mainDisplay.setText(displayText);
        } else {
            inputDigits = "";
            displayText = "";
            amountDigits = "";
            inputDisplay.setText("");
        }
    }

    public void setAmount(String text) {
        // Turns a formatted amount back into raw digits: "012.50" loses the dot and the leading
        // zero to become "1250", shown as "12.50". Without decimals, "0" becomes "" and shows "0".
        text = text.replace(".", "").trim();

        while (text.startsWith("0"))
            text = text.substring(1);

        amountDigits = text;

        if (decimalMode) {
            switch (amountDigits.length()) {
                case 0:
                    amountValue = "0.00";
                    break;
                case 1:
                    amountValue = "0.0" + amountDigits;
                    break;
                case 2:
                    amountValue = "0." + amountDigits;
                    break;
                default:
                    amountValue = amountDigits.substring(0, amountDigits.length() - 2) + "." + amountDigits.substring(amountDigits.length() - 2);
                    break;
            }
        } else {
            amountValue = !amountDigits.isEmpty() ? amountDigits : "0";
        }

        displayText = amountValue;
        mainDisplay.setText(displayText);
    }
}
