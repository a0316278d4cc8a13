package com.fenlalio.slavesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.terminal.AmountKeypad;
import app.terminal.ConnectionType;
import app.terminal.R;
import app.terminal.TransactionRecord;

/**
 * The SDK's payment screen, started as an app starts it, against the stand-in terminal on USB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBulkUsbConnection.class)
public class OperationActivityTest {
    private final TerminalRig rig = TerminalRig.serial();

    private void connect() {
        new SdkProbe().connect(ConnectionType.USB, RuntimeEnvironment.getApplication());
    }

    @After
    public void unplug() {
        rig.close();
    }

    @Test
    public void amountTypedOnTheKeypadIsPaidAndReturned() throws Exception {
        connect();
        OperationActivity screen = start(new Intent().putExtra("command", 1));
        for (int key : new int[]{R.id.keyboard_number_1, R.id.keyboard_number_2, R.id.keyboard_number_5, R.id.keyboard_number_0}) {
            screen.findViewById(key).performClick();
        }
        screen.findViewById(R.id.confirm_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SdkProbe.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        TransactionRecord record = shadowOf(screen).getResultIntent().getParcelableExtra("transaction_data");
        assertNotNull(record);
        Map<String, String> paid = rig.terminal.awaitRequest(r -> "PURCHASE".equals(r.get("METHOD")), 0);
        assertEquals("12.50", paid.get("AMOUNT"));
    }

    @Test
    public void keypadShowsTheAmountItKeepsAcrossModes() {
        OperationActivity screen = start(new Intent().putExtra("command", 1));
        View root = LayoutInflater.from(screen).inflate(R.layout.activity_operation, null);
        AmountKeypad keypad = new AmountKeypad(screen, root, 0, true);
        for (int key : new int[]{R.id.keyboard_number_1, R.id.keyboard_number_2, R.id.keyboard_number_5}) {
            root.findViewById(key).performClick();
        }
        keypad.setMode(1);
        keypad.setMode(0);
        assertEquals("1.25", ((TextView) root.findViewById(R.id.keyboard_amount)).getText().toString());
        assertEquals("1.25", keypad.getAmount());
    }

    @Test
    public void declinedPaymentReturnsItsCode() throws Exception {
        connect();
        OperationActivity screen = start(new Intent().putExtra("command", 1).putExtra("amount", "600.00"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SdkProbe.await(screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("pos_status", -1));
    }

    @Test
    public void recreatedScreenKeepsThePrefilledPaymentItSent() throws Exception {
        connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationActivity.class)
                .putExtra("command", 1).putExtra("amount", "12.50");
        ActivityController<OperationActivity> controller = Robolectric.buildActivity(OperationActivity.class, intent).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<String, String> paid = rig.terminal.awaitRequest(r -> "PURCHASE".equals(r.get("METHOD")), 5000);

        OperationActivity screen = controller.recreate().get(); // e.g. the device is rotated
        SdkProbe.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(rig.terminal.awaitRequest(r -> "PURCHASE".equals(r.get("METHOD")) && r != paid, 0));
    }

    @Test
    public void invalidPrefilledCodeFinishesWithoutSubmitting() {
        OperationActivity screen = start(new Intent().putExtra("command", 2).putExtra("preauth_code", "123").putExtra("amount", "5.00"));
        assertTrue(screen.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eReceiptPromptTakesAValidAddressAndRepeatsOnAnInvalidOne() throws Exception {
        rig.terminal.setPrinter(false);
        connect();
        OperationActivity screen = start(new Intent().putExtra("command", 1).putExtra("amount", "12.50"));
        // no printer on the terminal: the receipt choice, e-mail first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SdkProbe.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = promptInput(prompt);
        assertEquals(screen.getResources().getColor(R.color.hint_text), input.getCurrentHintTextColor());
        input.setText("not an address");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        androidx.appcompat.app.AlertDialog again = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(prompt, again);
        promptInput(again).setText("buyer@example.com");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SdkProbe.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNotNull(shadowOf(screen).getResultIntent().getParcelableExtra("transaction_data"));
        Map<String, String> complete = rig.terminal.awaitRequest(r -> "COMPLETE_TX".equals(r.get("METHOD")), 0);
        assertEquals("buyer@example.com", complete.get("CREDENTIAL"));
    }

    private static EditText promptInput(androidx.appcompat.app.AlertDialog prompt) {
        return (EditText) ((ViewGroup) ((ViewGroup) prompt.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).getChildAt(0);
    }

    private static OperationActivity start(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationActivity.class).putExtras(extras);
        return Robolectric.buildActivity(OperationActivity.class, intent).setup().get();
    }
}
