package standin;

import com.example.seeyoufood_flutter.MainActivity;
import com.fenlalio.slavesdk.TerminalRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's run (started by FlutterHost.main, not a test): MainActivity under Robolectric with a
 * USB receipt printer and the terminal SDK's USB payment terminal attached, fed by the host from
 * standard input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbPrinter.ShadowUsbManagerWithUser.class, UsbPrinter.ShadowPrinterConnection.class})
public class FlutterHostSession {

    @Test
    public void session() throws Exception {
        UsbPrinter.attach();
        try (TerminalRig terminal = TerminalRig.serial()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            FlutterHost.run(activity);
        }
    }
}
