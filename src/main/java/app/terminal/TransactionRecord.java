package app.terminal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Transaction data passed between components as a Parcelable. The write order in writeToParcel and
 * the read order in the Parcel constructor must match field for field.
 */
public class TransactionRecord implements Parcelable {

    private String transactionId;
    private String terminalId;
    private Date timestamp;
    private String authCode;
    private String cardNumber;
    private String cardHolder;
    private String currency;
    private String amount;
    private String tip;
    private String receiptNumber;
    private String referenceNumber;
    private String status;
    private String responseCode;
    private String signature;
    private String cardType;
    private String batchNumber;
    private String merchantId;
    private String operatorId;
    private String reversalReference;
    private String cardExpiry;
    private String retrievalReference;
    private String systemTraceNumber;
    private boolean offline;
    private String acquirerCode;
    private String issuerCode;
    private String description;
    private String note;
    private boolean voided;
    private String resultMessage;
    private String extraData;
    private String errorCode;
    private String pinBlock;
    private String secondaryCode;
    private int extraCode;

    /**
     * Strings start as "" and the timestamp as the creation time, so a new record always has the
     * non-null timestamp that writeToParcel needs.
     */
    public TransactionRecord() {
        transactionId = "";
        terminalId = "";
        timestamp = new Date();
        authCode = "";
        cardNumber = "";
        cardHolder = "";
        currency = "";
        amount = "";
        tip = "";
        receiptNumber = "";
        referenceNumber = "";
        status = "";
        responseCode = "";
        signature = "";
        cardType = "";
        batchNumber = "";
        merchantId = "";
        operatorId = "";
        reversalReference = "";
        cardExpiry = "";
        retrievalReference = "";
        systemTraceNumber = "";
        acquirerCode = "";
        issuerCode = "";
        description = "";
        note = "";
        resultMessage = "";
        extraData = "";
        errorCode = "";
        pinBlock = "";
        secondaryCode = "";
        extraCode = 0;
        offline = false;
        voided = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any added or moved field must
     * change both places together, or later values shift into the wrong fields.
     */
    public TransactionRecord(Parcel in) {
        // A string written as null reads back as null, not "", so the "" defaults do not survive a
        // null passed to a setter.
        this.transactionId = in.readString();
        this.terminalId = in.readString();
        // The timestamp travels as epoch milliseconds.
        this.timestamp = new Date(in.readLong());
        this.authCode = in.readString();
        this.cardNumber = in.readString();
        this.cardHolder = in.readString();
        this.currency = in.readString();
        this.amount = in.readString();
        this.tip = in.readString();
        this.receiptNumber = in.readString();
        this.referenceNumber = in.readString();
        this.status = in.readString();
        this.responseCode = in.readString();
        this.signature = in.readString();
        this.cardType = in.readString();
        this.batchNumber = in.readString();
        this.merchantId = in.readString();
        this.operatorId = in.readString();
        this.reversalReference = in.readString();
        this.cardExpiry = in.readString();
        this.retrievalReference = in.readString();
        this.systemTraceNumber = in.readString();
        this.acquirerCode = in.readString();
        this.issuerCode = in.readString();
        this.description = in.readString();
        this.note = in.readString();
        this.resultMessage = in.readString();
        this.extraData = in.readString();
        this.errorCode = in.readString();
        this.pinBlock = in.readString();
        this.secondaryCode = in.readString();
        // extraCode and the two flags follow the strings as ints; 1 reads as true and any other
        // value as false.
        this.extraCode = in.readInt();
        this.offline = in.readInt() == 1;
        this.voided = in.readInt() == 1;
    }

    public void setCardExpiry(String cardExpiry) { this.cardExpiry = cardExpiry; }
    public void setOperatorId(String operatorId) { this.operatorId = operatorId; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public void setPinBlock(String pinBlock) { this.pinBlock = pinBlock; }
    public void setResponseCode(String responseCode) { this.responseCode = responseCode; }
    public void setSecondaryCode(String secondaryCode) { this.secondaryCode = secondaryCode; }
    public void setVoided(boolean voided) { this.voided = voided; }
    public void setReceiptNumber(String receiptNumber) { this.receiptNumber = receiptNumber; }
    public void setReferenceNumber(String referenceNumber) { this.referenceNumber = referenceNumber; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setTip(String tip) { this.tip = tip; }
    public void setResultMessage(String resultMessage) { this.resultMessage = resultMessage; }
    public void setSignature(String signature) { this.signature = signature; }
    public void setStatus(String status) { this.status = status; }
    public void setMerchantId(String merchantId) { this.merchantId = merchantId; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    public void setAcquirerCode(String acquirerCode) { this.acquirerCode = acquirerCode; }
    public void setTerminalId(String terminalId) { this.terminalId = terminalId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    /**
     * extraData and extraCode are always set together.
     */
    public void setExtraData(String extraData, int extraCode) { this.extraData = extraData; this.extraCode = extraCode; }
    public void setRetrievalReference(String retrievalReference) { this.retrievalReference = retrievalReference; }
    public void setOffline(boolean offline) { this.offline = offline; }
    public void setBatchNumber(String batchNumber) { this.batchNumber = batchNumber; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setNote(String note) { this.note = note; }
    public void setSystemTraceNumber(String systemTraceNumber) { this.systemTraceNumber = systemTraceNumber; }
    /**
     * A null timestamp is stored as given, but then writeToParcel throws on getTime().
     */
    public void setTimestamp(Date timestamp) { this.timestamp = timestamp; }
    public void setIssuerCode(String issuerCode) { this.issuerCode = issuerCode; }
    public void setDescription(String description) { this.description = description; }
    public void setCardHolder(String cardHolder) { this.cardHolder = cardHolder; }
    public void setReversalReference(String reversalReference) { this.reversalReference = reversalReference; }

    /**
     * 0 means no file descriptors are written.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(terminalId);
        // Requires a non-null timestamp; the Parcel constructor rebuilds it with new Date(millis).
        dest.writeLong(timestamp.getTime());
        dest.writeString(authCode);
        dest.writeString(cardNumber);
        dest.writeString(cardHolder);
        dest.writeString(currency);
        dest.writeString(amount);
        dest.writeString(tip);
        dest.writeString(receiptNumber);
        dest.writeString(referenceNumber);
        dest.writeString(status);
        dest.writeString(responseCode);
        dest.writeString(signature);
        dest.writeString(cardType);
        dest.writeString(batchNumber);
        dest.writeString(merchantId);
        dest.writeString(operatorId);
        dest.writeString(reversalReference);
        dest.writeString(cardExpiry);
        dest.writeString(retrievalReference);
        dest.writeString(systemTraceNumber);
        dest.writeString(acquirerCode);
        dest.writeString(issuerCode);
        dest.writeString(description);
        dest.writeString(note);
        dest.writeString(resultMessage);
        dest.writeString(extraData);
        dest.writeString(errorCode);
        dest.writeString(pinBlock);
        dest.writeString(secondaryCode);
        dest.writeInt(extraCode);
        // Booleans are written as 1 or 0 and read back by comparing with 1.
        dest.writeInt(offline ? 1 : 0);
        dest.writeInt(voided ? 1 : 0);
    }

    /**
     * The Parcelable mechanism looks up this static field by the name CREATOR. It rebuilds records
     * through the Parcel constructor.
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
