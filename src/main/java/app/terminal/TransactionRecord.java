/*
 * Holds the outcome of one card transaction (codes, amounts, merchant and card details, currency
 * conversion data and a few flags) and lets Android carry it in a Parcel, for example inside a
 * Bundle or to TransactionListener.onRecord. A new record starts with empty strings, zero, false
 * and the current time, and setters then fill it in. writeToParcel and the Parcel constructor must
 * list the fields in the same order: 30 strings with the timestamp as a long after the first two,
 * then three ints. CREATOR links that constructor to Android's unmarshalling.
 */
package app.terminal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TransactionRecord implements Parcelable {

    private String authCode;
    private String approval;
    /**
     * Parceled as epoch milliseconds, so it must be non-null when writeToParcel runs.
     */
    private Date timestamp;
    private String rrn;
    private String amount;
    private String currency;
    private String terminalId;
    private String merchantId;
    private String merchantName;
    private String merchantAddressLine1;
    private String merchantAddressLine2;
    private String panMasked;
    private String embossName;
    private String aid;
    private String aidName;
    private String stan;
    private String preauthCode;
    private String dccCurrency;
    private String dccAmount;
    private String dccExchangeRate;
    private String balanceAmount;
    private String balanceCurrency;
    /**
     * Parceled as an int, 1 or 0, after the strings; dcc is handled the same way.
     */
    private boolean signatureRequired;
    private String applicationPreferredName;
    private String cvm;
    private String entryMode;
    private String tipAmount;
    private boolean dcc;
    private String operatorCode;
    private String referenceNumber;
    private String declinedReason1;
    private String declinedReason2;
    private String expireDate;
    /**
     * 0 until setReferenceNumber runs; parceled as the first of the three trailing ints.
     */
    private int referenceNumberType;

    /**
     * Empty strings instead of null, so a record parceled before any setter runs writes "" for
     * each text field; the timestamp is the moment of construction.
     */
    public TransactionRecord() {
        authCode = "";
        approval = "";
        timestamp = new Date();
        rrn = "";
        amount = "";
        currency = "";
        terminalId = "";
        merchantId = "";
        merchantName = "";
        merchantAddressLine1 = "";
        merchantAddressLine2 = "";
        panMasked = "";
        embossName = "";
        aid = "";
        aidName = "";
        stan = "";
        preauthCode = "";
        dccCurrency = "";
        dccAmount = "";
        dccExchangeRate = "";
        balanceAmount = "";
        balanceCurrency = "";
        applicationPreferredName = "";
        cvm = "";
        entryMode = "";
        tipAmount = "";
        operatorCode = "";
        referenceNumber = "";
        declinedReason1 = "";
        declinedReason2 = "";
        expireDate = "";
        referenceNumberType = 0;
        signatureRequired = false;
        dcc = false;
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or moving a field on one
     * side only shifts every later value into the wrong field.
     */
    public TransactionRecord(Parcel in) {
        this.authCode = in.readString();
        this.approval = in.readString();
        // Rebuilds the Date from the millisecond count, so the round trip keeps millisecond
        // precision.
        this.timestamp = new Date(in.readLong());
        this.rrn = in.readString();
        this.amount = in.readString();
        this.currency = in.readString();
        this.terminalId = in.readString();
        this.merchantId = in.readString();
        this.merchantName = in.readString();
        this.merchantAddressLine1 = in.readString();
        this.merchantAddressLine2 = in.readString();
        this.panMasked = in.readString();
        this.embossName = in.readString();
        this.aid = in.readString();
        this.aidName = in.readString();
        this.stan = in.readString();
        this.preauthCode = in.readString();
        this.dccCurrency = in.readString();
        this.dccAmount = in.readString();
        this.dccExchangeRate = in.readString();
        this.balanceAmount = in.readString();
        this.balanceCurrency = in.readString();
        this.applicationPreferredName = in.readString();
        this.cvm = in.readString();
        this.entryMode = in.readString();
        this.tipAmount = in.readString();
        this.operatorCode = in.readString();
        this.referenceNumber = in.readString();
        this.declinedReason1 = in.readString();
        this.declinedReason2 = in.readString();
        this.expireDate = in.readString();
        // referenceNumberType and the two flags follow the strings as ints; 1 reads as true and
        // any other value as false.
        this.referenceNumberType = in.readInt();
        this.signatureRequired = in.readInt() == 1;
        this.dcc = in.readInt() == 1;
    }

    /**
     * Setters store values without checks; a null string is written and read back as null by
     * Parcel.
     */
    public void setDccExchangeRate(String dccExchangeRate) { this.dccExchangeRate = dccExchangeRate; }
    public void setDccCurrency(String dccCurrency) { this.dccCurrency = dccCurrency; }
    public void setDeclinedReason1(String declinedReason1) { this.declinedReason1 = declinedReason1; }
    public void setDeclinedReason2(String declinedReason2) { this.declinedReason2 = declinedReason2; }
    public void setEmbossName(String embossName) { this.embossName = embossName; }
    public void setExpireDate(String expireDate) { this.expireDate = expireDate; }
    public void setDcc(boolean dcc) { this.dcc = dcc; }
    public void setMerchantAddressLine1(String merchantAddressLine1) { this.merchantAddressLine1 = merchantAddressLine1; }
    public void setMerchantAddressLine2(String merchantAddressLine2) { this.merchantAddressLine2 = merchantAddressLine2; }
    public void setMerchantId(String merchantId) { this.merchantId = merchantId; }
    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
    public void setOperatorCode(String operatorCode) { this.operatorCode = operatorCode; }
    public void setAid(String aid) { this.aid = aid; }
    public void setPanMasked(String panMasked) { this.panMasked = panMasked; }
    public void setPreauthCode(String preauthCode) { this.preauthCode = preauthCode; }
    public void setAidName(String aidName) { this.aidName = aidName; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setRrn(String rrn) { this.rrn = rrn; }
    public void setApplicationPreferredName(String applicationPreferredName) { this.applicationPreferredName = applicationPreferredName; }
    public void setApproval(String approval) { this.approval = approval; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    /**
     * referenceNumber and referenceNumberType are always set together.
     */
    public void setReferenceNumber(String referenceNumber, int referenceNumberType) { this.referenceNumber = referenceNumber; this.referenceNumberType = referenceNumberType; }
    public void setBalanceAmount(String balanceAmount) { this.balanceAmount = balanceAmount; }
    public void setSignatureRequired(boolean signatureRequired) { this.signatureRequired = signatureRequired; }
    public void setStan(String stan) { this.stan = stan; }
    public void setTerminalId(String terminalId) { this.terminalId = terminalId; }
    public void setTipAmount(String tipAmount) { this.tipAmount = tipAmount; }
    public void setBalanceCurrency(String balanceCurrency) { this.balanceCurrency = balanceCurrency; }
    /**
     * Replaces the construction time; a null here makes writeToParcel fail, since it calls
     * getTime.
     */
    public void setTimestamp(Date timestamp) { this.timestamp = timestamp; }
    public void setCvm(String cvm) { this.cvm = cvm; }
    public void setEntryMode(String entryMode) { this.entryMode = entryMode; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setDccAmount(String dccAmount) { this.dccAmount = dccAmount; }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authCode);
        dest.writeString(approval);
        // Written after the first two strings, matching the readLong position in the Parcel
        // constructor.
        dest.writeLong(timestamp.getTime());
        dest.writeString(rrn);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(terminalId);
        dest.writeString(merchantId);
        dest.writeString(merchantName);
        dest.writeString(merchantAddressLine1);
        dest.writeString(merchantAddressLine2);
        dest.writeString(panMasked);
        dest.writeString(embossName);
        dest.writeString(aid);
        dest.writeString(aidName);
        dest.writeString(stan);
        dest.writeString(preauthCode);
        dest.writeString(dccCurrency);
        dest.writeString(dccAmount);
        dest.writeString(dccExchangeRate);
        dest.writeString(balanceAmount);
        dest.writeString(balanceCurrency);
        dest.writeString(applicationPreferredName);
        dest.writeString(cvm);
        dest.writeString(entryMode);
        dest.writeString(tipAmount);
        dest.writeString(operatorCode);
        dest.writeString(referenceNumber);
        dest.writeString(declinedReason1);
        dest.writeString(declinedReason2);
        dest.writeString(expireDate);
        // Trailing ints: referenceNumberType as is, then each flag as 1 or 0, read back with == 1.
        dest.writeInt(referenceNumberType);
        dest.writeInt(signatureRequired ? 1 : 0);
        dest.writeInt(dcc ? 1 : 0);
    }

    /**
     * Android looks up this public static field by name to rebuild records; createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls of the given
     * size.
     */
    public static final Parcelable.Creator<TransactionRecord> CREATOR = new Parcelable.Creator<TransactionRecord>() {
        @Override
        public TransactionRecord createFromParcel(Parcel source) {
            return new TransactionRecord(source);
        }

        @Override
        public TransactionRecord[] newArray(int size) {
            return new TransactionRecord[size];
        }
    };
}
