package com.fenlalio.slavesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import app.terminal.ConnectionType;
import app.terminal.R;
import app.terminal.TransactionRecord;
import app.terminal.ViewIds;

/**
 * The SDK's payment screen, started as an app starts it, against the stand-in terminal on USB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBulkUsbConnection.class)
public class OperationActivityTest {
    private final TerminalRig rig = TerminalRig.serial();

    @Before
    public void connect() {
        new SdkProbe().connect(ConnectionType.USB, RuntimeEnvironment.getApplication());
    }

    @After
    public void unplug() {
        rig.close();
    }

    @Test
    public void amountTypedOnTheKeypadIsPaidAndReturned() throws Exception {
        OperationActivity screen = start(new Intent().putExtra("command", 1));
        for (int key : new int[]{R.id.keyboard_number_1, R.id.keyboard_number_2, R.id.keyboard_number_5, R.id.keyboard_number_0}) {
            screen.findViewById(key).performClick();
        }
        screen.findViewById(ViewIds.confirm_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SdkProbe.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        TransactionRecord record = shadowOf(screen).getResultIntent().getParcelableExtra("transaction_data");
        assertNotNull(record);
        Map<String, String> paid = rig.terminal.awaitRequest(r -> "PURCHASE".equals(r.get("METHOD")), 0);
        assertEquals("12.50", paid.get("AMOUNT"));
    }

    @Test
    public void declinedPaymentReturnsItsCode() throws Exception {
        OperationActivity screen = start(new Intent().putExtra("command", 1).putExtra("amount", "600.00"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SdkProbe.await(screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("pos_status", -1));
    }

    private static OperationActivity start(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationActivity.class).putExtras(extras);
        return Robolectric.buildActivity(OperationActivity.class, intent).setup().get();
    }
}
