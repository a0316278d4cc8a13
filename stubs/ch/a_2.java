// Stand-in for the built-in receipt printer of the POS device (its vendor's print-service helper,
// not served here; the name is the one the app uses). It keeps what is printed: the paper text, and
// each printed line with its alignment, text size and boldness, also echoed to standard output.
// a(Context) gives the printer; d(int) alignment (0 left, 1 centre, 2 right), f(float) text size,
// e(boolean) bold, c(String) prints text, b(int) feeds lines.
package ch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class a_2 {
    private static a_2 printer;

    private final StringBuilder paper = new StringBuilder();
    private final List<String> lines = new ArrayList<>();
    private int alignment;
    private float textSize = 24f;
    private boolean bold;

    public static synchronized a_2 a(Context context) {
        if (printer == null) printer = new a_2();
        return printer;
    }

    public synchronized void d(int alignment) {
        this.alignment = alignment;
    }

    public synchronized void f(float textSize) {
        this.textSize = textSize;
    }

    public synchronized void e(boolean bold) {
        this.bold = bold;
    }

    public synchronized void c(String text) {
        paper.append(text);
        String format = String.format(Locale.ROOT, "[%s %.0f%s] ", alignment == 1 ? "centre" : alignment == 2 ? "right" : "left",
                textSize, bold ? " bold" : "");
        for (String line : text.split("\n")) {
            lines.add(format + line);
            System.out.println("built-in printer: " + format + line);
        }
    }

    public synchronized void b(int lines) {
        for (int i = 0; i < lines; i++) paper.append('\n');
    }

    /** Everything printed so far, as text. */
    public synchronized String getPaper() {
        return paper.toString();
    }

    /** Each printed line with its alignment, size and boldness, e.g. "[centre 30 bold] ORDINE". */
    public synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }
}
