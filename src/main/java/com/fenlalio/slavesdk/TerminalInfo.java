/*
 * Carries the parameters of one terminal request, such as amount, currency, tip, receipt mode and
 * reference number. TerminalInfoBuilder collects some of them, and build() copies every field into
 * a new instance. Afterwards, amount, currency, tip and receipt mode can still be changed in place
 * through setters that return the same object.
 */
package com.fenlalio.slavesdk;

public class TerminalInfo {

	public static TerminalInfoBuilder newBuilder() {
		return new TerminalInfoBuilder();
	}

	/**
	 * Only currency, preauth, amount, printReceipt and the reference number pair have setters
	 * here. So tip, moto, password, operatorCode, expDate, pan and fixedPinpad are null or false
	 * in a freshly built instance, and printReceipt is 0 unless set.
	 */
	public static class TerminalInfoBuilder {

		private String amount;
		private String currency;
		private String tip;
		private boolean moto;
		private String password;
		private String operatorCode;
		private boolean preauth;
		private int printReceipt;
		private String reference;
		private String expDate;
		private String referenceNumber;
		private int referenceNumberType;
		private String pan;
		private boolean fixedPinpad;

		public TerminalInfo build() {

			// reference has no setter, so this makes getReference() return "" for every freshly
			// built instance rather than null.
			if(reference == null) reference = "";

			return new TerminalInfo(this);
		}

		public TerminalInfoBuilder setCurrency(String currency) {
			this.currency = currency;
			return this;
		}

		public TerminalInfoBuilder setPreauth(boolean preauth) {
			this.preauth = preauth;
			return this;
		}

		public TerminalInfoBuilder setAmount(String amount) {
			this.amount = amount;
			return this;
		}

		public TerminalInfoBuilder setPrintReceipt(int printReceipt) {
			this.printReceipt = printReceipt;
			return this;
		}

		/**
		 * The number and its type are set together, so they cannot be given separately.
		 */
		public TerminalInfoBuilder setReferenceNumber(String referenceNumber, int referenceNumberType) {
        	this.referenceNumber = referenceNumber;
        	this.referenceNumberType = referenceNumberType;
        	return this;
        }
	}
	
	private String amount;
	private String currency;
	private String tip;
	private boolean moto;
	private String password;
	private String operatorCode;
	private boolean preauth;
	private int printReceipt;
	private String reference;
	private String expDate;
	private String referenceNumber;
	private int referenceNumberType;
	private String pan;
	private boolean fixedPinpad;

	/**
	 * Package-private, so instances come from the builder; fields are copied once, and later
	 * builder changes do not reach this instance.
	 */
	TerminalInfo(TerminalInfoBuilder builder) {
		this.amount = builder.amount;
		this.currency = builder.currency;
		this.tip = builder.tip;
		this.moto = builder.moto;
		this.password = builder.password;
		this.operatorCode = builder.operatorCode;
		this.preauth = builder.preauth;
		this.printReceipt = builder.printReceipt;
		this.reference = builder.reference;
		this.expDate = builder.expDate;
		this.referenceNumber = builder.referenceNumber;
		this.referenceNumberType = builder.referenceNumberType;
		this.pan = builder.pan;
		this.fixedPinpad = builder.fixedPinpad;
	}

	public String getCurrency() {
		return currency;
	}

	/**
	 * Setters change this instance and return it, so every holder of the reference sees the new
	 * value.
	 */
	public TerminalInfo setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	public String getOperatorCode() {
		return operatorCode;
	}

	public String getPan() {
		return pan;
	}

	public String getExpDate() {
		return expDate;
	}

	public String getPassword() {
		return password;
	}

	public String getAmount() {
		return amount;
	}

	public int getPrintReceipt() {
		return printReceipt;
	}

	public String getTip() {
		return tip;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public int getReferenceNumberType() {
		return referenceNumberType;
	}

	public String getReference() {
		return reference;
	}

	public boolean isFixedPinpad() {
		return fixedPinpad;
	}

	public boolean isMoto() {
		return moto;
	}

	public boolean isPreauth() {
		return preauth;
	}

	/** Nothing in this program marks a transaction offline. */
	public boolean isOffline() {
		return false;
	}

	public TerminalInfo setAmount(String amount) {
		this.amount = amount;
		return this;
	}

	public TerminalInfo setPrintReceipt(int printReceipt) {
		this.printReceipt = printReceipt;
		return this;
	}

	public TerminalInfo setTip(String tip) {
		this.tip = tip;
		return this;
	}
}
