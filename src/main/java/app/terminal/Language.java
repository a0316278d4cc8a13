/*
 * Maps each supported language to a two-letter code and the name of a Windows code page such as
 * windows-1250; only the code is exposed, through getCode.
 */
package app.terminal;

public enum Language {

    ENGLISH("EN", "windows-1251"),
    GERMAN("DE", "windows-1252"),
    ITALIAN("IT", "windows-1251"),
    SPANISH("ES", "windows-1252"),
    FRENCH("FR", "windows-1252"),
    CROATIAN("HR", "windows-1250"),
    ROMANIAN("RO", "windows-1250"),
    CZECH("CS", "windows-1250"),
    PORTUGUESE("PT", "windows-1252"),
    BULGARIAN("BG", "windows-1251"),
    SWEDISH("SE", "windows-1252"),
    GREEK("GR", "windows-1253"),
    DUTCH("DU", "windows-1252"),
    LATVIAN("LV", "windows-1257"),
    ICELANDIC("IS", "windows-1252"),
    SLOVENIAN("SL", "windows-1250"),
    LITHUANIAN("LT", "windows-1257"),
    POLISH("PL", "windows-1250"),
    HUNGARIAN("HU", "windows-1250"),
    NORWEGIAN("NO", "windows-1252");

    /**
     * The charset values are standard Java charset names that Charset.forName accepts; nothing in
     * this enum reads the field.
     */
    private String charset;
    private String code;

    Language(String code, String charset) {
        this.code = code;
        this.charset = charset;
    }

    public String getCode() {
        return code;
    }
}
