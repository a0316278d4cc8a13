/*
 * Keeps terminal, merchant, receipt and mode settings in static fields shared by the whole
 * process, so any code can update them without holding an instance. Each setter overwrites its
 * field with the value as given, with no checks and no synchronization, and this class has no
 * method that reads the fields back.
 */
package app.terminal;

public class AppSettings {

    /**
     * Until a setter runs, the strings are null, the booleans false and logoType 0.
     */
    private static String terminalId;
    /**
     * currency and currencyName are set separately; nothing here keeps the two consistent.
     */
    private static String currency;
    private static String currencyName;
    private static boolean printerEnabled;
    private static boolean demoMode;
    private static boolean offlineMode;
    private static String terminalName;
    private static String merchantId;
    private static String merchantAddressLine1;
    private static String merchantAddressLine2;
    private static String merchantName;
    private static String configLogo;
    /**
     * stan and lastTxType are kept as strings, stored exactly as passed.
     */
    private static String stan;
    private static String lastTxType;
    private static String logoGuid;
    /**
     * logoType is the only int setting; any value is accepted.
     */
    private static int logoType;
    private static String serialNumber;
    private static String customRow1;
    private static String customRow2;

    /**
     * Each setter assigns through the class name because its parameter has the same name as the
     * static field.
     */
    public static void setPrinterEnabled(boolean printerEnabled) { AppSettings.printerEnabled = printerEnabled; }
    public static void setMerchantAddressLine1(String merchantAddressLine1) { AppSettings.merchantAddressLine1 = merchantAddressLine1; }
    public static void setMerchantAddressLine2(String merchantAddressLine2) { AppSettings.merchantAddressLine2 = merchantAddressLine2; }
    public static void setMerchantName(String merchantName) { AppSettings.merchantName = merchantName; }
    public static void setConfigLogo(String configLogo) { AppSettings.configLogo = configLogo; }
    public static void setCurrency(String currency) { AppSettings.currency = currency; }
    public static void setCurrencyName(String currencyName) { AppSettings.currencyName = currencyName; }
    public static void setCustomRow1(String customRow1) { AppSettings.customRow1 = customRow1; }
    public static void setCustomRow2(String customRow2) { AppSettings.customRow2 = customRow2; }
    public static void setStan(String stan) { AppSettings.stan = stan; }
    public static void setLastTxType(String lastTxType) { AppSettings.lastTxType = lastTxType; }
    public static void setLogoGuid(String logoGuid) { AppSettings.logoGuid = logoGuid; }
    public static void setLogoType(int logoType) { AppSettings.logoType = logoType; }
    public static void setMerchantId(String merchantId) { AppSettings.merchantId = merchantId; }
    public static void setSerialNumber(String serialNumber) { AppSettings.serialNumber = serialNumber; }
    public static void setTerminalId(String terminalId) { AppSettings.terminalId = terminalId; }
    public static void setTerminalName(String terminalName) { AppSettings.terminalName = terminalName; }
    public static void setOfflineMode(boolean offlineMode) { AppSettings.offlineMode = offlineMode; }
    public static void setDemoMode(boolean demoMode) { AppSettings.demoMode = demoMode; }
}
