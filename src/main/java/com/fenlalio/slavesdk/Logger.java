/*
 * Writes debug messages to the Android log and logs the first count bytes of a request as UTF-8
 * text, masking characters outside an allowed set.
 */
package com.fenlalio.slavesdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;

class Logger {
    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logRequest(byte[] bytes, int count) {
        byte[] correctSizeBytes = new byte[count];
        System.arraycopy(bytes, 0, correctSizeBytes, 0, count);
        String message = "";
        try {
            message = new String(correctSizeBytes, "UTF-8");
            // Each character outside the class becomes "*", so non-ASCII text shows masked.
            message = message.replaceAll("[^\\dA-Za-z=><.,:;%#$&*-+!@^()\"{} ]", "*");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        logDebug("MPOS REQUEST", message);
    }
}
