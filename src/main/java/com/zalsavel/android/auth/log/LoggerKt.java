/*
 * Builds log lines of the form timestamp, level tag, slash, tag, colon, message, using a shared
 * formatter under a class-wide lock.
 */
package com.zalsavel.android.auth.log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LoggerKt {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

    // Synchronized: the shared formatter is not thread-safe.
    final static synchronized String timestamped(String message, Logger.Level level, String tag) {
        try {
            // The format-then-parse round trip drops milliseconds. The resulting Date is
            // concatenated through its own toString, not through the formatter pattern.
            return dateFormat.parse(dateFormat.format(new Date())) + " " + level.getTag() + "/" + tag + ": " + message;
        } catch (ParseException e) {
            // The throw keyword lets the compiler accept that the method never falls through;
            // sneakyThrow always throws before it would return.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
