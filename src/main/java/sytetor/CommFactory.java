package sytetor;

import android.content.Context;

import comm.CommInterface;

/**
 * Builds the USB host link for a context.
 */
public class CommFactory {
    private final Context context;

    private CommFactory(Context context) {
        this.context = context;
    }

    public static CommFactory forContext(Context context) {
        return new CommFactory(context);
    }

    public CommInterface build() {
        return new UsbHostComm(context);
    }
}
