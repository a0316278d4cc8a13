/*
 * Helpers for log file handling: a 24-hour distance check on millisecond times and a nullable Long
 * read from a file.
 */
package com.zalsavel.android.auth.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.io.FilesKt;

import kotlin.text.StringsKt;

public final class LogFileManagerKt {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.ROOT);

    final static boolean is24HoursBefore(long first, long second) {
        // Order does not matter because of abs, and exactly 86,400,000 ms counts. For example 0
        // and 86,400,000 give true.
        return Math.abs(second - first) >= 24 * 60 * 60 * 1000;
    }

    static final Long readAsLongOrNull(File file) {
        String content;
        if (!file.exists()) {
            file = null;
        }
        // A missing file gives null. Content that is not an exact number, such as "12" followed by
        // a newline, also yields null from toLongOrNull.
        if (file == null || (content = FilesKt.readText(file, kotlin.text.Charsets.UTF_8)) == null) {
            return null;
        }
        return StringsKt.toLongOrNull(content);
    }
}
