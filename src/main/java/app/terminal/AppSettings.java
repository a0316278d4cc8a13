package app.terminal;

/**
 * Process-wide settings held in static fields. Every caller sees the same values, and they are
 * lost when the process restarts.
 */
public class AppSettings {

    /**
     * Until a setter runs, the strings are null, the booleans false and batchLimit 0.
     */
    private static String merchantName;
    private static String merchantId;
    private static String terminalId;
    private static boolean printerEnabled;
    private static boolean demoMode;
    private static boolean offlineMode;
    private static String licenseKey;
    private static String merchantAddress;
    private static String merchantPhone;
    private static String merchantEmail;
    private static String currencyCode;
    private static String gatewayUrl;
    private static String bankCode;
    private static String supportPhone;
    private static String receiptFooter;
    private static int batchLimit;
    private static String firmwareVersion;
    private static String customerName;
    private static String receiptLanguage;

    /**
     * Setters only store the value, with no checks or locking. The fields are not volatile, so a
     * write on one thread is not guaranteed visible on another.
     */
    public static void setPrinterEnabled(boolean printerEnabled) { AppSettings.printerEnabled = printerEnabled; }
    public static void setMerchantPhone(String merchantPhone) { AppSettings.merchantPhone = merchantPhone; }
    public static void setMerchantEmail(String merchantEmail) { AppSettings.merchantEmail = merchantEmail; }
    public static void setCurrencyCode(String currencyCode) { AppSettings.currencyCode = currencyCode; }
    public static void setGatewayUrl(String gatewayUrl) { AppSettings.gatewayUrl = gatewayUrl; }
    public static void setMerchantId(String merchantId) { AppSettings.merchantId = merchantId; }
    public static void setTerminalId(String terminalId) { AppSettings.terminalId = terminalId; }
    public static void setCustomerName(String customerName) { AppSettings.customerName = customerName; }
    public static void setReceiptLanguage(String receiptLanguage) { AppSettings.receiptLanguage = receiptLanguage; }
    public static void setBankCode(String bankCode) { AppSettings.bankCode = bankCode; }
    public static void setSupportPhone(String supportPhone) { AppSettings.supportPhone = supportPhone; }
    public static void setReceiptFooter(String receiptFooter) { AppSettings.receiptFooter = receiptFooter; }
    public static void setBatchLimit(int batchLimit) { AppSettings.batchLimit = batchLimit; }
    public static void setMerchantAddress(String merchantAddress) { AppSettings.merchantAddress = merchantAddress; }
    public static void setFirmwareVersion(String firmwareVersion) { AppSettings.firmwareVersion = firmwareVersion; }
    public static void setMerchantName(String merchantName) { AppSettings.merchantName = merchantName; }
    public static void setLicenseKey(String licenseKey) { AppSettings.licenseKey = licenseKey; }
    public static void setOfflineMode(boolean offlineMode) { AppSettings.offlineMode = offlineMode; }
    public static void setDemoMode(boolean demoMode) { AppSettings.demoMode = demoMode; }
}
