// Stand-in for the ESC/POS thermal printer library's (DantSu ESCPOS-ThermalPrinter-Android, not
// served here) com.dantsu.escposprinter.EscPosPrinter: turns its formatted text into ESC/POS bytes,
// the encoding done by escpos-coffee, and sends them over the printer connection.
// Formatted text: one printed line per "\n"; [L], [C], [R] start a column aligned left, centre or
// right (the line width is split evenly between the columns); inside, <b>, <u> and
// <font size='normal|wide|tall|big|big-2..big-6' color='bg-black'> (white on black) style the text.
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.Style;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EscPosPrinter {
    private static final Pattern COLUMN = Pattern.compile("\\[([LCR])\\]");
    private static final Pattern TAG = Pattern.compile("<(/?)(b|u|font)([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("(size|color)=['\"]([^'\"]*)['\"]");

    private final DeviceConnection printerConnection;
    private final int printerNbrCharactersPerLine;

    public EscPosPrinter(DeviceConnection printerConnection, int printerDpi, float printerWidthMM,
                         int printerNbrCharactersPerLine) throws IOException {
        this.printerConnection = printerConnection;
        this.printerNbrCharactersPerLine = printerNbrCharactersPerLine;
        printerConnection.connect();
    }

    public EscPosPrinter printFormattedText(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        EscPos escpos = new EscPos(bytes);
        String[] lines = text.split("\n", -1);
        int count = text.endsWith("\n") ? lines.length - 1 : lines.length;
        for (int i = 0; i < count; i++) {
            printLine(escpos, lines[i]);
        }
        escpos.flush();
        printerConnection.write(bytes.toByteArray());
        printerConnection.send();
        return this;
    }

    public EscPosPrinter disconnectPrinter() {
        printerConnection.disconnect();
        return this;
    }

    /** A piece of text and the style it prints in. */
    private static final class Run {
        final Style style;
        final String text;
        final int width;

        Run(Style style, String text, int widthFactor) {
            this.style = style;
            this.text = text;
            this.width = text.length() * widthFactor;
        }
    }

    private void printLine(EscPos escpos, String line) throws IOException {
        List<Character> alignments = new ArrayList<>();
        List<String> columns = new ArrayList<>();
        Matcher m = COLUMN.matcher(line);
        int start = 0;
        char alignment = 'L';
        while (m.find()) {
            if (m.start() > start) {
                alignments.add(alignment);
                columns.add(line.substring(start, m.start()));
            }
            alignment = m.group(1).charAt(0);
            start = m.end();
        }
        alignments.add(alignment);
        columns.add(line.substring(start));

        if (columns.size() == 1) {
            List<Run> runs = parse(columns.get(0));
            EscPosConst.Justification justification = alignment == 'C' ? EscPosConst.Justification.Center
                    : alignment == 'R' ? EscPosConst.Justification.Right : EscPosConst.Justification.Left_Default;
            for (Run run : runs) {
                escpos.write(run.style.setJustification(justification), run.text);
            }
        } else {
            int columnWidth = printerNbrCharactersPerLine / columns.size();
            for (int c = 0; c < columns.size(); c++) {
                List<Run> runs = parse(columns.get(c));
                int used = 0;
                for (Run run : runs) used += run.width;
                int free = Math.max(0, columnWidth - used);
                int before = alignments.get(c) == 'R' ? free : alignments.get(c) == 'C' ? free / 2 : 0;
                escpos.write(new Style(), " ".repeat(before));
                for (Run run : runs) escpos.write(run.style, run.text);
                escpos.write(new Style(), " ".repeat(free - before));
            }
        }
        escpos.write(new Style(), "\n");
    }

    /** Splits a column's text at its tags into styled runs. */
    private static List<Run> parse(String text) {
        List<Run> runs = new ArrayList<>();
        int bold = 0, underline = 0;
        List<String[]> fonts = new ArrayList<>(); // {size, color}
        Matcher m = TAG.matcher(text);
        int start = 0;
        while (true) {
            boolean found = m.find();
            String piece = text.substring(start, found ? m.start() : text.length());
            if (!piece.isEmpty()) {
                String size = "normal", color = "black";
                for (String[] font : fonts) {
                    if (font[0] != null) size = font[0];
                    if (font[1] != null) color = font[1];
                }
                int[] factor = sizeFactors(size);
                Style style = new Style()
                        .setBold(bold > 0)
                        .setUnderline(underline > 0 ? Style.Underline.OneDotThick : Style.Underline.None_Default)
                        .setFontSize(Style.FontSize.values()[factor[0] - 1], Style.FontSize.values()[factor[1] - 1])
                        .setColorMode(color.equals("bg-black") ? Style.ColorMode.WhiteOnBlack : Style.ColorMode.BlackOnWhite_Default);
                runs.add(new Run(style, piece, factor[0]));
            }
            if (!found) return runs;
            boolean closing = !m.group(1).isEmpty();
            String tag = m.group(2);
            if (tag.equals("b")) {
                bold += closing ? (bold > 0 ? -1 : 0) : 1;
            } else if (tag.equals("u")) {
                underline += closing ? (underline > 0 ? -1 : 0) : 1;
            } else if (closing) {
                if (!fonts.isEmpty()) fonts.remove(fonts.size() - 1);
            } else {
                String[] font = new String[2];
                Matcher a = ATTRIBUTE.matcher(m.group(3));
                while (a.find()) font[a.group(1).equals("size") ? 0 : 1] = a.group(2);
                fonts.add(font);
            }
            start = m.end();
        }
    }

    /** {width, height} multipliers of a font size name; an unknown name prints normal. */
    private static int[] sizeFactors(String size) {
        switch (size) {
            case "wide": return new int[]{2, 1};
            case "tall": return new int[]{1, 2};
            case "big": return new int[]{2, 2};
            default:
                if (size.matches("big-[2-6]")) {
                    int n = size.charAt(4) - '0' + 1;
                    return new int[]{n, n};
                }
                return new int[]{1, 1};
        }
    }
}
