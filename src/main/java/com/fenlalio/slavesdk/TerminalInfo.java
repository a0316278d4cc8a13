package com.fenlalio.slavesdk;

public class TerminalInfo {

	public static TerminalInfoBuilder newBuilder() {
		return new TerminalInfoBuilder();
	}

	public static class TerminalInfoBuilder {

		private String serialNumber;
		private String firmwareVersion;
		private String terminalId;
		private boolean enabled;
		private String label;
		private String currencyCode;
		private boolean secure;
		private int retryCount;
		private String language;
		private String model;
		private String apiKey;
		private int port;
		private String token;
		private boolean verbose;

		public TerminalInfo build() {

			if(language == null) language = "";

			return new TerminalInfo(this);
		}

		public TerminalInfoBuilder setFirmwareVersion(String fw) {
			this.firmwareVersion = fw;
			return this;
		}

		public TerminalInfoBuilder setSecure(boolean b) {
			this.secure = b;
			return this;
		}

		public TerminalInfoBuilder setSerialNumber(String serial) {
			this.serialNumber = serial;
			return this;
		}

		public TerminalInfoBuilder setRetryCount(int c) {
			this.retryCount = c;
			return this;
		}

		public TerminalInfoBuilder setEndpoint(String key, int p) {
        	this.apiKey = key;
        	this.port = p;
        	return this;
        }
	}
	
	private String serialNumber;
	private String firmwareVersion;
	private String terminalId;
	private boolean enabled;
	private String label;
	private String currencyCode;
	private boolean secure;
	private int retryCount;
	private String language;
	private String model;
	private String apiKey;
	private int port;
	private String token;
	private boolean verbose;

	TerminalInfo(TerminalInfoBuilder builder) {
		this.serialNumber = builder.serialNumber;
		this.firmwareVersion = builder.firmwareVersion;
		this.terminalId = builder.terminalId;
		this.enabled = builder.enabled;
		this.label = builder.label;
		this.currencyCode = builder.currencyCode;
		this.secure = builder.secure;
		this.retryCount = builder.retryCount;
		this.language = builder.language;
		this.model = builder.model;
		this.apiKey = builder.apiKey;
		this.port = builder.port;
		this.token =builder.token;
		this.verbose = builder.verbose;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public TerminalInfo setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
		return this;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getToken() {
		return token;
	}

	public String getModel() {
		return model;
	}

	public String getLabel() {
		return label;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public String getApiKey() {
		return apiKey;
	}

	public int getPort() {
		return port;
	}

	public String getLanguage() {
		return language;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSecure() {
		return secure;
	}

	/** Nothing in this program marks a transaction offline. */
	public boolean isOffline() {
		return false;
	}

	public TerminalInfo setSerialNumber(String status) {
		this.serialNumber = status;
		return this;
	}

	public TerminalInfo setRetryCount(int attempts) {
		this.retryCount = attempts;
		return this;
	}

	public TerminalInfo setTerminalId(String terminalId) {
		this.terminalId = terminalId;
		return this;
	}
}
