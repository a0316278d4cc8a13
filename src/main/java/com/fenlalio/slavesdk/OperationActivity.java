/*
 * Collects an amount or a six-digit code for one terminal command chosen by the launching intent,
 * sends the request through SdkFacade, and returns the outcome to the caller as an activity
 * result. onCreate reads the extras and calls init, which sets up the keypad and panels and
 * submits at once when the extras already carry valid input; otherwise submit runs when the
 * confirm button is tapped. submit validates the input, may ask for a receipt option through one
 * of two dialogs, then calls registerListeners before starting the request; submit and each dialog
 * repeat the same command dispatch. The listeners installed there drive the rest: status text, an
 * optional email prompt, and finishing with either a status code or the stored transaction record.
 * For command 10 the code is checked in mode 1 on the right panel, then a pair of slide animations
 * brings in the left panel in mode 0 for the amount.
 */
package com.fenlalio.slavesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.terminal.AmountKeypad;
import app.terminal.R;
import app.terminal.ResourceIds;
import app.terminal.ResultListener;
import app.terminal.SelectionListener;
import app.terminal.TransactionListener;
import app.terminal.TransactionRecord;
import app.terminal.TransactionSummary;

/**
 * Handles the confirm button through onClick; the request state below lives in fields shared by
 * lifecycle callbacks, dialogs and the SDK listeners.
 */
public class OperationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Keypad wrapper holding the typed amount, the code digits and the current mode (0 or 1),
     * which submit and onBackPressed branch on.
     */
    private AmountKeypad formController;
    private Button confirmButton;
    /**
     * True from the start of a slide-out until the matching slide-in begins, so a second tap
     * during the 250 ms animation is ignored.
     */
    private boolean animating;
    private View progressView;
    private View rightPanel;
    private View leftPanel;
    /**
     * Command id from the intent; 0 means none was given. onResult compares it with the incoming
     * commandId so only results for this command finish the screen.
     */
    private int commandType = 0;
    private String tranRef;
    /**
     * Amount extra; besides prefilling the keypad, its being non-null is what lets a matching
     * result code finish the screen through finishWithStatus.
     */
    private String amount;
    private String preauthCode;
    private TextView messageView;
    /**
     * Set only in onRecord. It stays null if finishing happens before that callback.
     */
    private TransactionRecord transactionResult;
    /**
     * Screen width in pixels, the distance each slide animation travels.
     */
    private int screenWidth = 0;
    /**
     * Callback handed over by onSummary; if it is set when onRecord arrives, the typed email or
     * phone is passed to it.
     */
    private TransactionSummary inputCallback;
    private View mainPanel;
    /**
     * 1 for commands 10 and 11, which open on the right panel; 0 for every other command.
     */
    private int preauthMode;
    /**
     * Set once a request goes out, and kept when the screen is recreated, so a prefilled request is
     * sent only once.
     */
    private boolean requestSent;

    /**
     * Reads the extras before init, because init uses them for titles, prefilling and immediate
     * submission.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_operation);

        Intent i = getIntent();
        // A missing command extra defaults to 0, which is rejected just below.
        commandType = i.getIntExtra("command", 0);

        tranRef = getIntent().getStringExtra("tran_ref");
        amount = getIntent().getStringExtra("amount");
        preauthCode = getIntent().getStringExtra("preauth_code");

        if (commandType == 0) {
            Toast.makeText(this, "No command selected", Toast.LENGTH_SHORT).show();
            // finish only schedules closing, so the rest of onCreate, including init, still runs.
            finish();
        }

        // Example: command 10 or 11 gives 1, command 1 gives 0.
        preauthMode = commandType == 11 || commandType == 10 ? 1 : 0;
        // A fresh launch starts false; a recreated screen takes the saved flag, so init listens
        // instead of sending again.
        requestSent = savedInstanceState != null && savedInstanceState.getBoolean("requestSent");

        init();

        screenWidth = getScreenWidth();
    }

    @Override
    public void onBackPressed() {
        // While a transaction runs, use normal back press behavior
        if (TransactionUtils.transactionRunning || commandType != 10 || formController.getMode() != 0) {
            super.onBackPressed();
        } else {
            // Command 10 on the amount panel (mode 0) with no transaction running: back slides to
            // the code panel instead of leaving.
            slideLeftPanelOut();
        }
    }

    @Override
    public void onDestroy() {
        // initListeners runs on every destroy, not only while a transaction runs. A screen
        // recreated for a configuration change keeps its running request, which the new instance
        // listens for.
        if (TransactionUtils.transactionRunning && !isChangingConfigurations()) {
            SdkFacade.getInstance().cancelTransaction();
        }
        SdkFacade.getInstance().initListeners();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        TextView amountBox = findViewById(R.id.amount_text);
        // Runs after onCreate, so the saved texts overwrite whatever init put in the keypad and
        // message view. The keys are the view ids as strings, matching onSaveInstanceState.
        formController.setAmount(savedInstanceState.getString(String.valueOf(amountBox.getId())));
        messageView.setText(savedInstanceState.getString(String.valueOf(messageView.getId())));
        // A request was in flight: show progress again and reattach listeners so its results reach
        // this instance.
        if (savedInstanceState.getBoolean("progressVisible")) {
            progressView.setVisibility(View.VISIBLE);
            registerListeners();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TextView amountBox = findViewById(R.id.amount_text);
        outState.putString(String.valueOf(amountBox.getId()), amountBox.getText().toString());
        outState.putString(String.valueOf(messageView.getId()), messageView.getText().toString());
        // Progress visibility stands for a request in flight; onRestoreInstanceState uses it to
        // reattach the listeners.
        outState.putBoolean("progressVisible", progressView.getVisibility() == View.VISIBLE);
        outState.putBoolean("requestSent", requestSent);
    }

    private boolean isAmountValid() {
        // An empty formatted amount, or one above the limit, is rejected. The limit is 1,000,000
        // when isRaisedLimit is true and 9,999,999 otherwise, and a value equal to it passes.
        // Example: 2,000,000 fails under the raised limit and passes without it.
        String formattedAmount = TransactionUtils.formatAmount(formController.getAmount());
        if (formattedAmount.equalsIgnoreCase("")) {
            return false;
        }

        if (Double.parseDouble(formattedAmount) > (SdkFacade.isRaisedLimit() ? 1000000f : 9999999f)) {
            return false;
        }
        return true;
    }

    private boolean isCodeValid() {
        // Valid only when the digits parse as an int and the string is exactly 6 characters long.
        // Example: "012345" parses to 12345 but keeps length 6, so it passes; "12345" fails on
        // length. A null string makes parseInt throw NumberFormatException, so the result is
        // false.
        try {
            Integer.parseInt(formController.getInputDigits());
        } catch (NumberFormatException nfe) {
            return false;
        }

        if (formController.getInputDigits().length() != 6) {
            return false;
        }
        return true;
    }

    private void finishWithStatus(int result) {
        // Hides progress and clears the keypad, then ends the screen with RESULT_CANCELED and the
        // result code under pos_status.
        progressView.setVisibility(View.GONE);
        formController.reset();

        Intent i = new Intent();
        i.putExtra("pos_status", result);
        setResult(RESULT_CANCELED, i);
        finish();
    }

    /**
     * record may be null when no onRecord callback arrived first.
     */
    private void finishWithResult(TransactionRecord record) {
        // Same cleanup as finishWithStatus, but returns RESULT_OK with the record under
        // transaction_data.
        progressView.setVisibility(View.GONE);
        formController.reset();

        Intent i = new Intent();
        i.putExtra("transaction_data", record);
        setResult(RESULT_OK, i);
        finish();
    }

    private int getScreenWidth() {
        // Reads the default display's width in pixels for the slide animations.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private void slideRightPanelOut() {
        // First half of the move to the left panel: slides the right panel off to the right over
        // 250 ms, and slideLeftPanelIn runs when that ends. The animating guard stays set until
        // the slide-in starts.
        if (animating) {
            return;
        }
        animating = true;
        Animation animation = new TranslateAnimation(0, screenWidth, 0, 0);
        animation.setDuration(250);
        rightPanel.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideLeftPanelIn();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void promptInput(final TransactionSummary callback) {
        // Asks for an email or phone in a dialog that back presses and outside taps cannot
        // dismiss. Send passes valid text to the callback; invalid text shows a toast and builds a
        // fresh dialog by calling this method again, so the loop ends only on valid input or Skip.
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(R.string.email_dialog_title);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.setLayoutParams(layoutParams);

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(R.string.email_hint);
        input.setHintTextColor(getResources().getColor(ResourceIds.emailHintColor));
        layout.addView(input);

        dialogBuilder.setView(layout);
        dialogBuilder.setPositiveButton(R.string.email_dialog_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                if (TransactionUtils.isEmailOrPhone((text))) {
                    callback.onInput(text);
                } else {
                    Toast.makeText(OperationActivity.this, getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
                    promptInput(callback); // Do again
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.email_dialog_skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Skip still continues the flow, passing an empty string as the email.
                callback.onInput("");
            }
        });
        dialogBuilder.show();
    }

    private void showLeftPanel() {
        // Shows the left panel and sets mode 0, the state in which submit validates the amount for
        // command 10.
        leftPanel.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.GONE);
        formController.setMode(0);
    }

    private void slideLeftPanelIn() {
        // Slides the left panel in from the left edge; the panel is made visible and animating is
        // cleared when the animation starts, not when it ends.
        Animation animation = new TranslateAnimation(-screenWidth, 0, 0, 0);
        animation.setDuration(250);
        leftPanel.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showLeftPanel();
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showRightPanel() {
        // Mode 1 is the state in which submit, for command 10, checks the code instead of sending.
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.VISIBLE);
        formController.setMode(1);
    }

    private void slideRightPanelIn() {
        // Mirror of slideLeftPanelIn: the right panel enters from the right edge and is shown at
        // the animation's start.
        Animation animation = new TranslateAnimation(screenWidth, 0, 0, 0);
        animation.setDuration(250);
        rightPanel.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showRightPanel();
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void slideLeftPanelOut() {
        // Used by onBackPressed: slides the left panel off to the left, and slideRightPanelIn runs
        // when that ends; ignored while another slide is running.
        if (animating) {
            return;
        }
        animating = true;
        Animation animation = new TranslateAnimation(0, -screenWidth, 0, 0);
        animation.setDuration(250);
        leftPanel.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideRightPanelIn();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showOptionDialog() {
        // Receipt option dialog for terminals with a printer. The OK listener is set on the button
        // after show(), replacing the default one, so the dialog closes only through the cancel()
        // at the end of that listener; Cancel closes it without sending.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.option_dialog_title));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View content = inflater.inflate(R.layout.option_dialog, null);
        builder.setView(content);

        builder.setPositiveButton(getString(R.string.ok).toUpperCase(), null);
        builder.setNegativeButton(getString(R.string.cancel).toUpperCase(), null);
        final AlertDialog dialog = builder.create();

        dialog.show();
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The radio buttons are checked in order first, second, third, giving 0, 1 and 2;
                // with none checked the option is 3.
                int option;
                if (((RadioButton) content.findViewById(R.id.option_first)).isChecked()) {
                    option = 0;
                } else if (((RadioButton) content.findViewById(R.id.option_second)).isChecked()) {
                    option = 1;
                } else if (((RadioButton) content.findViewById(R.id.option_third)).isChecked()) {
                    option = 2;
                } else {
                    option = 3;
                }

                // Listeners go in before the request starts so early callbacks are not missed.
                // Progress is shown only while the main panel is hidden, since a visible main
                // panel shows the status text instead.
                registerListeners();
                if (mainPanel.getVisibility() != View.VISIBLE) {
                    progressView.setVisibility(View.VISIBLE);
                }
                // Same dispatch as submit: 1 and 9 are payments differing only in the preauth
                // flag, 23 sends only amount and currency, 2 is a refund, 10 sends the amount with
                // the code and 11 the code alone. Any other command sends nothing.
                if (commandType == 1) {
                    TerminalInfo purchase = TerminalInfo.newBuilder().setAmount(formController.getAmount()).setPreauth(false).setPrintReceipt(option).build();
                    SdkFacade.getInstance().startPayment(purchase);
                } else if (commandType == 23) {
                    TerminalInfo purchase = TerminalInfo.newBuilder().setAmount(formController.getAmount()).setPreauth(false).setPrintReceipt(option).build();
                    SdkFacade.getInstance().startTransfer(purchase.getAmount(), purchase.getCurrency());
                } else if (commandType == 9) {
                    TerminalInfo purchase = TerminalInfo.newBuilder().setAmount(formController.getAmount()).setPreauth(true).setPrintReceipt(option).build();
                    SdkFacade.getInstance().startPayment(purchase);
                } else if (commandType == 2) {
                    MenuItem refund = MenuItem.newBuilder().setAmount(formController.getAmount()).setPrintReceipt(option).build();
                    SdkFacade.getInstance().startRefund(refund);
                } else if (commandType == 10) {
                    ErrorInfo completion = ErrorInfo.newBuilder().setAmount(formController.getAmount()).setPreauthCode(formController.getInputDigits()).build();
                    SdkFacade.getInstance().completePreauth(completion);
                } else if (commandType == 11) {
                    AuthToken preauth = AuthToken.newBuilder().setPreauthCode(formController.getInputDigits()).build();
                    SdkFacade.getInstance().cancelPreauth(preauth);
                }
                dialog.cancel();
            }
        });
    }

    private void registerListeners() {
        // Marks the request as sent and installs three SDK listeners that share this instance's
        // fields. The toast is created once here and reused for every status text.
        requestSent = true;
        final Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        TextView message = null;
        // getView may return null, in which case the message keeps its default alignment.
        if (toast != null && toast.getView() != null) {
            message = toast.getView().findViewById(android.R.id.message);
        }
        if (message != null) {
            message.setGravity(Gravity.CENTER);
        }
        SdkFacade.getInstance().setStatusListener(new TransactionListener() {
            @Override
            public void onRecord(final TransactionRecord record) {
                // Stores the record for the later finishWithResult calls, then, on the UI thread,
                // prompts for an email if onSummary has already handed over a callback.
                transactionResult = record;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (inputCallback != null) {
                            promptInput(new TransactionSummary() {
                                @Override
                                public void onInput(String email) {
                                    inputCallback.onInput(email);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onResult(final int commandId, final int resultCode, final String statusText, final Bundle data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result for this command with one of the listed codes hides progress;
                        // it finishes with that code only when the amount came from the intent,
                        // otherwise the screen stays open. Example: command 2 with result 4 and an
                        // amount extra ends with pos_status 4.
                        if (commandId == commandType && (resultCode == 24 || resultCode == 23 || resultCode == 3 || resultCode == 26 || resultCode == 4 || resultCode == 2
                                || resultCode == 10 || resultCode == 7 || resultCode == 5 || resultCode == 28 || resultCode == 43
                                || resultCode == 45 || resultCode == 44 || resultCode == 70 || resultCode == 59)) {

                            progressView.setVisibility(View.GONE);
                            if (amount != null) {
                                finishWithStatus(resultCode);
                            }
                        } else if (commandId == 0 && resultCode == 4) {
                            progressView.setVisibility(View.GONE);
                        } else if (commandId == 10 || commandId == 11) {
                            // Codes 50 and 51 for commands 10 or 11 both end the screen with
                            // RESULT_OK and whatever onRecord stored.
                            if (resultCode == 50) {
                                progressView.setVisibility(View.GONE);
                                finishWithResult(transactionResult);
                            } else if (resultCode == 51) {
                                progressView.setVisibility(View.GONE);
                                finishWithResult(transactionResult);
                            }
                        }
                        // The status text is shown after every branch above, even after a finish
                        // call: in the message view when the main panel is visible, otherwise in
                        // the shared toast.
                        if (statusText.equalsIgnoreCase("")) {
                            return;
                        }
                        if (mainPanel.getVisibility() == View.VISIBLE) {
                            messageView.setText(statusText);
                        } else {
                            toast.setText(statusText);
                            toast.show();
                        }
                    }
                });
            }
        });
        SdkFacade.getInstance().setResultListener(new ResultListener() {
            @Override
            public void onSummary(TransactionSummary callback) {
                // Must arrive before onRecord for the email prompt to appear.
                inputCallback = callback;
            }
        });
        SdkFacade.getInstance().setProgressListener(new SelectionListener() {
            @Override
            public void onSelectionChanged(int value) {
                // Any value delivered here ends the screen with the stored record.
                finishWithResult(transactionResult);
            }
        });
    }

    private void init() {
        // Binds views, builds the keypad, sets the currency code and a title per command, then
        // handles the extras: a prefilled code and amount are validated and, when enough input is
        // present, submitted at once.
        confirmButton = findViewById(R.id.confirm_button);
        messageView = findViewById(R.id.message_text);
        progressView = findViewById(R.id.progress);
        mainPanel = findViewById(R.id.main_panel);
        leftPanel = findViewById(R.id.left_panel);
        rightPanel = findViewById(R.id.right_panel);

        // The keypad gets the starting mode and the limit flag that isAmountValid also reads.
        formController = new AmountKeypad(this, findViewById(R.id.keypad), preauthMode, SdkFacade.isRaisedLimit());

        TextView currency = findViewById(R.id.currency);
        currency.setText(SdkFacade.getCurrency().getAlphaCode());

        // Command 1 keeps the layout's button text; 23 and any other id keep the layout's title as
        // well.
        if (commandType == 1) {
            TextView command = findViewById(R.id.command_title);
            command.setText(getString(R.string.payment_title));
        } else if (commandType == 2) {
            confirmButton.setText(getString(R.string.refund_title));
            TextView command = findViewById(R.id.command_title);
            command.setText(getString(R.string.refund_title));
        } else if (commandType == 9) {
            confirmButton.setText(getString(R.string.proceed));
            TextView command = findViewById(R.id.command_title);
            command.setText(getString(R.string.secure_payment_title));
        } else if (commandType == 10) {
            confirmButton.setText(getString(R.string.proceed));
            TextView command = findViewById(R.id.command_title);
            command.setText(getString(R.string.preauth_amount_title));
        } else if (commandType == 11) {
            confirmButton.setText(getString(R.string.proceed));
            TextView command = findViewById(R.id.command_title);
            command.setText(getString(R.string.preauth_code_title));
        }

        // Commands 10 and 11 open on the right panel, every other command on the left.
        if (preauthMode == 0) {
            leftPanel.setVisibility(View.VISIBLE);
            rightPanel.setVisibility(View.GONE);
        } else {
            leftPanel.setVisibility(View.GONE);
            rightPanel.setVisibility(View.VISIBLE);
        }

        confirmButton.setOnClickListener(this);

        boolean validCode = false;
        // A prefilled code is checked before the amount. An invalid one shows a toast and finishes
        // the activity without submitting.
        if (preauthCode != null && !preauthCode.equalsIgnoreCase("")) {
            formController.setInputDigits(preauthCode);
            if (!isCodeValid()) {
                Toast.makeText(this, R.string.invalid_code, Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                validCode = true;
            }
        }

        boolean validAmount = false;
        if (amount != null && !amount.equalsIgnoreCase("")) {
            formController.setAmount(amount);
            if (!isAmountValid()) {
                Toast.makeText(this, R.string.invalid_amount, Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                validAmount = true;
            }
        }

        // Submit right away when the intent already carries the needed input.
        if ((validCode && commandType == 11) || (validAmount && commandType != 10)) {
            // Example: command 11 with code "123456", or command 1 with a valid amount, hides the
            // input panel and the confirm button and shows the main panel for status text.
            findViewById(R.id.input_panel).setVisibility(View.GONE);
            mainPanel.setVisibility(View.VISIBLE);

            confirmButton.setVisibility(View.GONE);
        } else {
            // Nothing prefilled to submit: wait for the confirm button. Command 10 with an amount
            // but no code ends here too, so the code is typed first. The early returns in this
            // method also skip registerListeners.
            if (!validCode) {
                return;
            }
            // Reached with a valid code on a command other than 11: the code panel is skipped.
            // With a valid amount as well, the input is hidden and submit sends at once; otherwise
            // submit validates whatever amount the keypad holds.
            showLeftPanel();

            if (validAmount) {
                findViewById(R.id.input_panel).setVisibility(View.GONE);
                mainPanel.setVisibility(View.VISIBLE);

                confirmButton.setVisibility(View.GONE);
            }
        }

        // With mode 0 set, command 10 goes straight to amount validation. A recreated screen only
        // listens for the request it already sent.
        if (requestSent) registerListeners(); else submit();
    }

    /**
     * Offered when the terminal has no printer. The first choice gives 4, anything else 3.
     */
    private void showChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.option_dialog_title));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View content = inflater.inflate(R.layout.choice_dialog, null);
        builder.setView(content);

        builder.setPositiveButton(getString(R.string.ok).toUpperCase(), null);
        builder.setNegativeButton(getString(R.string.cancel).toUpperCase(), null);
        final AlertDialog dialog = builder.create();

        dialog.show();
        // As in showOptionDialog, overriding the OK button after show() keeps the dialog open
        // until the cancel() at the end of the listener.
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int option = 0;
                if (((RadioButton) content.findViewById(R.id.choice_first)).isChecked()) {
                    option = 4;
                } else {
                    option = 3;
                }

                // Same listener setup and dispatch as showOptionDialog, with option 4 or 3.
                registerListeners();
                if (mainPanel.getVisibility() != View.VISIBLE) {
                    progressView.setVisibility(View.VISIBLE);
                }
                if (commandType == 1) {
                    TerminalInfo purchase = TerminalInfo.newBuilder().setAmount(formController.getAmount()).setPreauth(false).setPrintReceipt(option).build();
                    SdkFacade.getInstance().startPayment(purchase);
                } else if (commandType == 23) {
                    TerminalInfo purchase = TerminalInfo.newBuilder().setAmount(formController.getAmount()).setPreauth(false).setPrintReceipt(option).build();
                    SdkFacade.getInstance().startTransfer(purchase.getAmount(), purchase.getCurrency());
                } else if (commandType == 9) {
                    TerminalInfo purchase = TerminalInfo.newBuilder().setAmount(formController.getAmount()).setPreauth(true).setPrintReceipt(option).build();
                    SdkFacade.getInstance().startPayment(purchase);
                } else if (commandType == 2) {
                    MenuItem refund = MenuItem.newBuilder().setAmount(formController.getAmount()).setPrintReceipt(option).build();
                    SdkFacade.getInstance().startRefund(refund);
                } else if (commandType == 10) {
                    ErrorInfo completion = ErrorInfo.newBuilder().setAmount(formController.getAmount()).setPreauthCode(formController.getInputDigits()).build();
                    SdkFacade.getInstance().completePreauth(completion);
                } else if (commandType == 11) {
                    AuthToken preauth = AuthToken.newBuilder().setPreauthCode(formController.getInputDigits()).build();
                    SdkFacade.getInstance().cancelPreauth(preauth);
                }
                dialog.cancel();
            }
        });
    }

    private void submit() {
        // On command 10 in mode 1 this only checks the code and slides to the amount panel.
        // Otherwise it validates the code (command 11) or the amount (every other command), may
        // hand off to a receipt dialog, and else sends with printOption as the option.
        int optionId;
        // Example: code "123456" slides to the amount panel; "1234" shows a toast and stays.
        if (commandType == 10 && formController.getMode() == 1) { // Show left panel first
            if (!isCodeValid()) {
                Toast.makeText(this, R.string.invalid_code, Toast.LENGTH_SHORT).show();
            } else {
                slideRightPanelOut();
            }
            return;
        }
        if (commandType == 11) {
            // Check if valid
            if (!isCodeValid()) {
                int error = R.string.invalid_code;

                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (!isAmountValid()) {
                int error = R.string.invalid_amount;

                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // With a printer on the terminal, printOption -1 or 4 asks for an option. Without one,
        // printOption other than 3 or 4 asks for a choice.
        if (SdkFacade.getInstance().isPrinterEnabled() && (SdkFacade.printOption == -1 || SdkFacade.printOption == 4)) {
            showOptionDialog();
            return;
        }

        // Example: no printer and printOption 0 opens the choice dialog; printOption 3 skips it.
        if (!SdkFacade.getInstance().isPrinterEnabled() && SdkFacade.printOption != 4 && SdkFacade.printOption != 3) {
            showChoiceDialog();
            return;
        }

        // Reached only with a printer and printOption not -1 or 4, or without one and printOption 3
        // or 4. printOption is then used as the option directly.
        optionId = SdkFacade.printOption;

        // Listeners first, then the same dispatch the two dialogs use.
        registerListeners();
        if (mainPanel.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (commandType == 1) {
            TerminalInfo purchase = TerminalInfo.newBuilder().setAmount(formController.getAmount()).setPreauth(false).setPrintReceipt(optionId).build();
            SdkFacade.getInstance().startPayment(purchase);
        } else if (commandType == 23) {
            TerminalInfo purchase = TerminalInfo.newBuilder().setAmount(formController.getAmount()).setPreauth(false).setPrintReceipt(optionId).build();
            SdkFacade.getInstance().startTransfer(purchase.getAmount(), purchase.getCurrency());
        } else if (commandType == 9) {
            TerminalInfo purchase = TerminalInfo.newBuilder().setAmount(formController.getAmount()).setPreauth(true).setPrintReceipt(optionId).build();
            SdkFacade.getInstance().startPayment(purchase);
        } else if (commandType == 2) {
            MenuItem refund = MenuItem.newBuilder().setAmount(formController.getAmount()).setPrintReceipt(optionId).build();
            SdkFacade.getInstance().startRefund(refund);
        } else if (commandType == 10) {
            ErrorInfo completion = ErrorInfo.newBuilder().setAmount(formController.getAmount()).setPreauthCode(formController.getInputDigits()).build();
            SdkFacade.getInstance().completePreauth(completion);
        } else if (commandType == 11) {
            AuthToken preauth = AuthToken.newBuilder().setPreauthCode(formController.getInputDigits()).build();
            SdkFacade.getInstance().cancelPreauth(preauth);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered to this listener.
        if (v.getId() == confirmButton.getId()) {
            submit();
        }
    }
}
