/*
 * Static helpers for transactions: amount formatting, copying receipt fields from an MposResponse
 * into a TransactionRecord and AppSettings, text, email and phone checks, 20-byte chunking and
 * date parsing. It also holds the pending ID, which the purchase and refund transactions use as
 * the key when saving a credential. formatAmount feeds TransactionValidator, and parseReceipt
 * relies on parseDate for the timestamp.
 */
package com.fenlalio.slavesdk;

import android.util.Patterns;

import app.terminal.TransactionRecord;
import app.terminal.AppSettings;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

class TransactionUtils {

    public static boolean readyNotified = false;
    public static boolean transactionRunning = false;

    /**
     * Set through setPendingId and read through getPendingId; it is null until first set.
     */
    private static String pendingId;

    /**
     * Only its initializer sets it, so formatAmount formats every parsable amount.
     */
    private static boolean useDecimals = true;


    /**
     * Adds two decimal places to provided amount
     *
     * @param amount amount
     * @return formatted amount
     */
    public static String formatAmount(String amount) {
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // An empty string returns "". Null, or text that Double.parseDouble rejects, throws
            // inside the try and also returns "". For example, "12.5" gives "12.50", "7" gives
            // "7.00" and "-3" gives "-3.00".
            if (!amount.equalsIgnoreCase("")) {
                double amountToCheck = Double.parseDouble(amount);
                if (useDecimals || amountToCheck % 1.0 < Double.MIN_VALUE) {
                    // DecimalFormat follows the default locale, which may use a comma as decimal
                    // separator; the replace turns it back into a dot.
                    return decimalFormat.format(Double.parseDouble(amount)).replace(',', '.');
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns pending ID
     */
    static String getPendingId() {
        return pendingId;
    }

    /**
     * Creates Transaction record from data collected from Mpos response
     *
     * @param mposResponse Mpos response
     * @return record
     */
    public static TransactionRecord parseReceipt(MposResponse mposResponse) {
        // Required fields are read unconditionally and decoded with the platform default charset.
        // Optional fields are read only when hasKey reports them, and absent ones stay at the
        // record's defaults.
        TransactionRecord record = new TransactionRecord();
        // Date and time are joined with a space to fit parseDate's pattern. If parsing fails, the
        // timestamp is the current time.
        record.setTimestamp(parseDate((new String(mposResponse.getValue("TX_DATE_LOCAL")) + " " + new String(mposResponse.getValue("TX_TIME_LOCAL")))));
        record.setAuthCode(new String(mposResponse.getValue("AUTH_CODE")));
        record.setApproval(new String(mposResponse.getValue("APPROVAL")));
        record.setRrn(new String(mposResponse.getValue("RRN")));
        record.setAmount(new String(mposResponse.getValue("AMOUNT")));
        record.setCurrency(new String(mposResponse.getValue("CURRENCY")));
        record.setTerminalId(new String(mposResponse.getValue("TERMINAL_ID")));
        record.setMerchantName(new String(mposResponse.getValue("MERCHANT_NAME")));
        record.setMerchantAddressLine1(new String(mposResponse.getValue("MERCHANT_AL1")));
        record.setMerchantAddressLine2(new String(mposResponse.getValue("MERCHANT_AL2")));
        record.setMerchantId(new String(mposResponse.getValue("MERCHANT_ID")));
        record.setPanMasked(new String(mposResponse.getValue("PAN_MASKED")));
        record.setEmbossName(new String(mposResponse.getValue("EMBOSS_NAME")));
        record.setAid(new String(mposResponse.getValue("AID")));
        record.setAidName(new String(mposResponse.getValue("AID_NAME")));
        record.setStan(new String(mposResponse.getValue("STAN")));
        record.setApplicationPreferredName(new String(mposResponse.getValue("APPL_PREF_NAME")));
        record.setCvm(new String(mposResponse.getValue("CVM")));
        record.setEntryMode(new String(mposResponse.getValue("ENTRY_MODE")));
        // A SIGNATURE_NOT_REQ value of exactly "0" means a signature is required; any other value
        // means it is not.
        record.setSignatureRequired(new String(mposResponse.getValue("SIGNATURE_NOT_REQ")).equalsIgnoreCase("0"));

        if (mposResponse.hasKey("PREAUTH_CODE")) {
            record.setPreauthCode(new String(mposResponse.getValue("PREAUTH_CODE")));
        }
        if (mposResponse.hasKey("BALANCE_AMOUNT")) {
            record.setBalanceAmount(new String(mposResponse.getValue("BALANCE_AMOUNT")));
        }
        if (mposResponse.hasKey("BALANCE_CURRENCY")) {
            record.setBalanceCurrency(new String(mposResponse.getValue("BALANCE_CURRENCY")));
        }
        if (mposResponse.hasKey("TIP_AMOUNT")) {
            record.setTipAmount(new String(mposResponse.getValue("TIP_AMOUNT")));
        }
        if (mposResponse.hasKey("DECLINED_REASON1")) {
            record.setDeclinedReason1(new String(mposResponse.getValue("DECLINED_REASON1")));
        }
        if (mposResponse.hasKey("DECLINED_REASON2")) {
            record.setDeclinedReason2(new String(mposResponse.getValue("DECLINED_REASON2")));
        }
        if (mposResponse.hasKey("EXPIRE_DATE")) {
            record.setExpireDate(new String(mposResponse.getValue("EXPIRE_DATE")));
        }
        if (mposResponse.hasKey("OPERATOR_CODE")) {
            record.setOperatorCode(new String(mposResponse.getValue("OPERATOR_CODE")));
        }
        // Both keys must be present. The type is parsed as a decimal int and throws
        // NumberFormatException if it is not one.
        if (mposResponse.hasKey("REFERENCE_NUMBER_TYPE") && mposResponse.hasKey("REFERENCE_NUMBER")) {
            record.setReferenceNumber(new String(mposResponse.getValue("REFERENCE_NUMBER")), Integer.parseInt(new String(mposResponse.getValue("REFERENCE_NUMBER_TYPE"))));
        }

        // These keys update global AppSettings rather than the record, so parsing a receipt
        // changes settings as a side effect. Merchant name and address lines go to both.
        if (mposResponse.hasKey("LOGO_TYPE")) {
            AppSettings.setLogoType(Integer.parseInt(new String(mposResponse.getValue("LOGO_TYPE"))));
        }
        if (mposResponse.hasKey("LOGO_GUID")) {
            AppSettings.setLogoGuid(new String(mposResponse.getValue("LOGO_GUID")));
        }
        if (mposResponse.hasKey("CUSTOM_ROW1")) {
            AppSettings.setCustomRow1(new String(mposResponse.getValue("CUSTOM_ROW1")));
        }
        if (mposResponse.hasKey("CUSTOM_ROW2")) {
            AppSettings.setCustomRow2(new String(mposResponse.getValue("CUSTOM_ROW2")));
        }
        if (mposResponse.hasKey("MERCHANT_AL1")) {
            AppSettings.setMerchantAddressLine1(new String(mposResponse.getValue("MERCHANT_AL1")));
        }
        if (mposResponse.hasKey("MERCHANT_AL2")) {
            AppSettings.setMerchantAddressLine2(new String(mposResponse.getValue("MERCHANT_AL2")));
        }
        if (mposResponse.hasKey("MERCHANT_NAME")) {
            AppSettings.setMerchantName(new String(mposResponse.getValue("MERCHANT_NAME")));
        }
        if (mposResponse.hasKey("LAST_TX_TYPE")) {
            AppSettings.setLastTxType(new String(mposResponse.getValue("LAST_TX_TYPE")));
        }
        if (mposResponse.hasKey("TERMINAL_NAME")) {
            AppSettings.setTerminalName(new String(mposResponse.getValue("TERMINAL_NAME")));
        }
        if (mposResponse.hasKey("CONFIG_LOGO")) {
            AppSettings.setConfigLogo(new String(mposResponse.getValue("CONFIG_LOGO")));
        }
        // DCC applies only when all three DCC keys are present. Otherwise the flag is false and
        // the DCC fields are not set.
        boolean isDcc = mposResponse.hasKey("DCC_CURRENCY") && mposResponse.hasKey("DCC_AMOUNT")
                && mposResponse.hasKey("DCC_EXCHANGE_RATE");
        record.setDcc(isDcc);

        if (isDcc) {
            record.setDccCurrency(new String(mposResponse.getValue("DCC_CURRENCY")));
            record.setDccAmount(new String(mposResponse.getValue("DCC_AMOUNT")));
            record.setDccExchangeRate(new String(mposResponse.getValue("DCC_EXCHANGE_RATE")));
        }

        return record;
    }


    /**
     * True if characters are ASCII printable only
     *
     * @param content content
     * @return is ASCII printable
     */
    public static boolean isAsciiPrintable(String content) {
        // Java bytes are signed, so the UTF-8 bytes of any non-ASCII character are negative and
        // fail the same test as control characters. For example, "é" gives two negative bytes and
        // returns false. Byte 127 passes.
        byte[] bytes = content.getBytes(Charset.forName("UTF-8"));
        for (byte b : bytes) {
            if (b < 32) {
                return false;
            }
        }
        return true;
    }

    public static boolean isTestCard(String cardNumber){
        // Null returns false; otherwise the result is true only for numbers starting with 920010.
        return cardNumber != null && cardNumber.startsWith("920010");
    }

    /**
     * True if valid phone or valid email
     *
     * @param input phone or email
     * @return is phone or email
     */
    public static boolean isEmailOrPhone(String input) {
        // The phone check runs first; the email check runs only if it fails.
        return (isValidPhone(input) || isValidEmail(input));
    }

    /**
     * True if valid email
     *
     * @param email email
     * @return is email
     */
    public static boolean isValidEmail(String email) {
        boolean control = true;
        if (!isAsciiPrintable(email)) {
            control = false;
        } else if (email.length() > 50) {
            control = false;
        } else if (!Pattern.matches("[_a-z0-9A-Z-]+(\\.[_a-z0-9A-Z-]+)*@[_a-z0-9A-Z-]+(\\.[_a-z0-9A-Z-]+)*(\\.[a-zA-Z]+)", email)) {
            control = false;
        }
        return control;
    }

    /**
     * True if valid phone
     *
     * @param phone phone
     * @return is phone
     */
    public static boolean isValidPhone(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * True if valid text
     *
     * @param text text
     * @return is valid
     */
    public static boolean isValidText(String text) {
        // Null counts as valid. Otherwise the text must be 1 to 50 ASCII letters, digits, spaces
        // or punctuation, so an empty string fails because the pattern needs at least one
        // character.
        return ((text == null) || (text.length() <= 50 && text.matches("[a-zA-Z0-9 \\p{Punct}]+")));
    }


    /**
     * Sets pending ID
     *
     * @param id id
     */
    static void setPendingId(String id) {
        TransactionUtils.pendingId = id;
    }

    /**
     * Splits content into consecutive 20-byte chunks
     *
     * @param content content to split
     * @return list of chunks
     */
    public static ArrayList<byte[]> splitIntoChunks(byte[] content) {
        ArrayList<byte[]> chunks = new ArrayList<byte[]>();
        int counter = 0;
        while (counter < content.length) {
            // copyOfRange pads past the end with zeros, so every chunk is 20 bytes. For example,
            // 45 bytes give chunks at 0, 20 and 40, and the last chunk holds 5 data bytes and 15
            // zeros. Empty content gives an empty list.
            chunks.add(Arrays.copyOfRange(content, counter, counter + 20));
            counter += 20;
        }
        return chunks;
    }

    /**
     * Parses String in date format - yyyy-MM-dd HH:mm:ss
     */
    public static Date parseDate(String dateString) {
        // Parsing uses the default locale and time zone. A string that fails to parse yields the
        // current time from the initial new Date().
        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        format.setTimeZone(TimeZone.getDefault());
        Date date = new Date();
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
