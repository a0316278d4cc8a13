/*
 * Builds IPP request messages as an ordered map from field name to raw bytes and serializes them
 * as KEY=value lines, each ending in CRLF. Each static factory first writes the shared header:
 * PROTOCOL, VERSION, LANG and METHOD, then SID. It then adds the fields its method needs, so the
 * header always leads on the wire. TerminalCommand.writeMessage sends the output of toBytes after
 * a 2-byte big-endian length that counts its own two bytes. toString is a log view that hides the
 * DATA value.
 */
package com.fenlalio.slavesdk;

import app.terminal.RangeChecks;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

class IppRequest {
	/**
	 * Insertion order fixes the output order. Putting an existing key replaces its value but keeps
	 * the key's first position.
	 */
	private Map<String, byte[]> fields = new LinkedHashMap<>();
	private String keyValueSeparator = "=";
	private String lineEnd = "\r\n";
	
	/**
	 * Keys, separator, line end and String values all use the platform default charset through
	 * getBytes. Values are written as given, with no escaping.
	 */
	private byte[] keyValueSeparatorBytes = "=".getBytes();
	private byte[] lineEndBytes = lineEnd.getBytes();
	
	public IppRequest() {		
	}
	
	/**
	 * This is the only factory that adds STAGE 101 and STATUS 0. TerminalCommand.sendInit calls it
	 * with a random UUID string as the session id and "PURCHASE" or "REFUND" as the method.
	 */
	public static IppRequest createInit(byte[] sdkSessionId, byte[] method) {
		IppRequest m = new IppRequest();
		m.putField("PROTOCOL", "IPP".getBytes());
		m.putField("VERSION", VersionHolder.VERSION.getBytes());
		m.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		m.putField("METHOD", method);	
		
		m.putField("SID", sdkSessionId);
		m.putField("STAGE", String.valueOf(101).getBytes());
		m.putField("STATUS", String.valueOf(0).getBytes());
		return m;
	}
	
	/**
	 * SID carries the new session id and SID_ORIGINAL the earlier one, so the terminal can link
	 * the two sessions.
	 */
	public static IppRequest createCompleteTx(byte[] newSessionId, byte[] sdkSessionId, String  password) {
		IppRequest m = new IppRequest();
		m.putField("PROTOCOL", "IPP".getBytes());
		m.putField("VERSION", VersionHolder.VERSION.getBytes());
		m.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		m.putField("METHOD", "COMPLETE_TX".getBytes());
		m.putField("SID", newSessionId);
		m.putField("SID_ORIGINAL", sdkSessionId);
		m.putField("CREDENTIAL", password.getBytes());
		return m;
	}
	
	public static IppRequest createDeactivate(byte[] sdkSessionId) {
		IppRequest m = new IppRequest();
		m.putField("PROTOCOL", "IPP".getBytes());
		m.putField("VERSION", VersionHolder.VERSION.getBytes());
		m.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		m.putField("METHOD", "DEACTIVATE".getBytes());
		m.putField("SID", sdkSessionId);
		return m;
	}
	
	public static IppRequest createGetCertificate(byte[] sdkSessionId, byte[] fingerprint) {
		IppRequest m = new IppRequest();
		m.putField("PROTOCOL", "IPP".getBytes());
		m.putField("VERSION", VersionHolder.VERSION.getBytes());
		m.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		m.putField("METHOD", "GET_CERTIFICATE".getBytes());
		m.putField("SID", sdkSessionId);
		m.putField("FINGERPRINT",fingerprint);
		return m;
	}

	public static IppRequest createGetStatus(byte[] sdkSessionId) {
		IppRequest m = new IppRequest();
		m.putField("PROTOCOL", "IPP".getBytes());
		m.putField("VERSION", VersionHolder.VERSION.getBytes());
		m.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		m.putField("METHOD", "GET_STATUS".getBytes());
		m.putField("SID", sdkSessionId);
		return m;
	}
	
	/**
	 * Takes PREAUTH_CODE from the token, so a null token or a null code throws
	 * NullPointerException before anything is sent.
	 */
	public static IppRequest createCancelPreauth(byte[] sdkSessionId, AuthToken preauth) {
		IppRequest cancelPreauth = new IppRequest();
		cancelPreauth.putField("PROTOCOL", "IPP".getBytes());
		cancelPreauth.putField("VERSION", VersionHolder.VERSION.getBytes());
		cancelPreauth.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		cancelPreauth.putField("METHOD", "CANCEL_PREAUTH".getBytes());
		cancelPreauth.putField("SID", sdkSessionId);
		cancelPreauth.putField("PREAUTH_CODE", preauth.getPreauthCode().getBytes());
		return cancelPreauth;
	}
	
	/**
	 * COMPLETION_AMOUNT is the String.valueOf text of getAmount(), sent as is with no formatting.
	 */
	public static IppRequest createCompletePreauth(byte[] sdkSessionId, ErrorInfo completion) {
		IppRequest m = new IppRequest();
		m.putField("PROTOCOL", "IPP".getBytes());
		m.putField("VERSION", VersionHolder.VERSION.getBytes());
		m.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		m.putField("METHOD", "COMPLETE_PREAUTH".getBytes());
		m.putField("SID", sdkSessionId);
		m.putField("COMPLETION_AMOUNT", String.valueOf(completion.getAmount()).getBytes());
		m.putField("PREAUTH_CODE", completion.getPreauthCode().getBytes());
		return m;
	}

	
	/**
	 * MOTO requests carry PAN and EXP_DATE, while card-present requests carry FIXED_PINPAD
	 * instead. All later fields are optional and are added only when present.
	 */
	public static IppRequest createPurchase(byte[] sdkSessionId, TerminalInfo purchase) {
		IppRequest m = new IppRequest();
		m.putField("PROTOCOL", "IPP".getBytes());
		m.putField("VERSION", VersionHolder.VERSION.getBytes());
		m.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		m.putField("METHOD", "PURCHASE".getBytes());
		m.putField("SID", sdkSessionId);
		
		m.putField("AMOUNT", purchase.getAmount().getBytes());
		m.putField("CURRENCY", purchase.getCurrency().getBytes());
		// Boolean flags are sent as "1" or "0".
		m.putField("PREAUTH_TX", purchase.isPreauth() ? "1".getBytes() : "0".getBytes());
		m.putField("MOTO_TX", purchase.isMoto() ? "1".getBytes() : "0".getBytes());	
		if (purchase.isMoto()) {
			m.putField("PAN", purchase.getPan().getBytes());
			m.putField("EXP_DATE", purchase.getExpDate().getBytes());
		} else {
			m.putField("FIXED_PINPAD", purchase.isFixedPinpad() ? "1".getBytes() : "0".getBytes());
		}
		m.putField("PRINT_RECEIPT", String.valueOf(purchase.getPrintReceipt()).getBytes());
		
		// REFERENCE is dropped when it is null or empty. TIP_AMOUNT, OPERATOR_CODE and PASSWORD
		// are only null-checked, so an empty string still produces a line such as "TIP_AMOUNT=".
		if(purchase.getReference() != null && !purchase.getReference().equalsIgnoreCase("")) {
			m.putField("REFERENCE", purchase.getReference().getBytes());
		}		

		if(purchase.getTip() != null) {
			m.putField("TIP_AMOUNT", purchase.getTip().getBytes());
		}
		
		if(purchase.getOperatorCode() != null) {
			m.putField("OPERATOR_CODE", purchase.getOperatorCode().getBytes());
		}
		
		// The type and the number are sent as a pair, and only when RangeChecks.isValidCount
		// accepts the type. In that case getReferenceNumber() must be non-null, or getBytes
		// throws.
		if (RangeChecks.isValidCount(purchase.getReferenceNumberType())) {
			m.putField("REFERENCE_NUMBER_TYPE", String.valueOf(purchase.getReferenceNumberType()).getBytes());
			m.putField("REFERENCE_NUMBER", purchase.getReferenceNumber().getBytes());
		}

		if(purchase.getPassword() != null) {
			m.putField("PASSWORD", purchase.getPassword().getBytes());
		}

		return m;
	}
	
	/**
	 * Mirrors createPurchase without the preauth, tip, operator and reference-number fields.
	 * AMOUNT here is the String.valueOf text of getAmount().
	 */
	public static IppRequest createRefund(byte[] sdkSessionId, MenuItem refund){
		IppRequest m = new IppRequest();
		m.putField("PROTOCOL", "IPP".getBytes());
		m.putField("VERSION", VersionHolder.VERSION.getBytes());
		m.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		m.putField("METHOD", "REFUND".getBytes());
		m.putField("SID", sdkSessionId);
		
		m.putField("AMOUNT", String.valueOf(refund.getAmount()).getBytes());
		m.putField("CURRENCY", refund.getCurrency().getBytes());
		m.putField("MOTO_TX", refund.isMoto() ? "1".getBytes() : "0".getBytes());
		if(refund.isMoto()){
			m.putField("PAN", refund.getPan().getBytes());
			m.putField("EXP_DATE", refund.getExpDate().getBytes());
		} else {
			m.putField("FIXED_PINPAD", refund.isFixedPinpad() ? "1".getBytes() : "0".getBytes());
		}
		m.putField("PRINT_RECEIPT", String.valueOf(refund.getPrintReceipt()).getBytes());
		
		if(refund.getReference() != null && !refund.getReference().equalsIgnoreCase("")) {
			m.putField("REFERENCE", refund.getReference().getBytes());
		}
		
		if(refund.getPassword() != null) {
			m.putField("PASSWORD", refund.getPassword().getBytes());
		}
		
		return m;
	}
	
	/**
	 * Amount and currency arrive as ready-made strings and are sent unchanged.
	 */
	public static IppRequest createTwintPurchase(byte[] newSessionId, String amount, String currency) {
		IppRequest m = new IppRequest();
		m.putField("PROTOCOL", "IPP".getBytes());
		m.putField("VERSION", VersionHolder.VERSION.getBytes());
		m.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		m.putField("METHOD", "TWINT_PURCHASE".getBytes());
		m.putField("SID", newSessionId);
		m.putField("AMOUNT", amount.getBytes());
		m.putField("CURRENCY", currency.getBytes());
		return m;
	}
	
	public static IppRequest createUpdate(byte[] sdkSessionId) {
		IppRequest update = new IppRequest();
		update.putField("PROTOCOL", "IPP".getBytes());
		update.putField("VERSION", VersionHolder.VERSION.getBytes());
		update.putField("LANG", SdkFacade.getLanguage().getCode().getBytes());
		update.putField("METHOD", "UPDATE".getBytes());
		update.putField("SID", sdkSessionId);
		return update;
	}	
 	
	/**
	 * The map stores the array reference itself, so changing the caller's array before toBytes
	 * changes what is sent.
	 */
	public void putField(String key, byte[] value) {
		fields.put(key, value);
	}
	
	/**
	 * Walks the map in insertion order. For example, a request holding PROTOCOL=IPP and
	 * METHOD=UPDATE yields "PROTOCOL=IPP\r\nMETHOD=UPDATE\r\n", and an empty request yields zero
	 * bytes.
	 */
	public byte[] toBytes() {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		
		for(Map.Entry<String, byte[]> entry : fields.entrySet()){
			// put the field name
			byte[] keyBytes = entry.getKey().getBytes();
			// ByteArrayOutputStream.write with offset and length declares no IOException, so no
			// try block is needed.
			b.write(keyBytes, 0, keyBytes.length);
			// put the key-value separator
			b.write(keyValueSeparatorBytes, 0, keyValueSeparatorBytes.length);
			// put the field value
			b.write(entry.getValue(), 0, entry.getValue().length);
			// put line end
			b.write(lineEndBytes, 0, 2);
		}
		
		return b.toByteArray();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();

		b.append("MPOSResponse\r\n");
		b.append("{\r\n");
		for (Map.Entry<String, byte[]> entry : fields.entrySet()) {
			b.append("\tKey = ");
			b.append(entry.getKey());
			// The key match ignores case. DATA holds the payload that sendDataResponse forwards,
			// so only a placeholder is logged instead of its bytes as text.
			if (!entry.getKey().equalsIgnoreCase("DATA")) {
				b.append(", Value = ");
				b.append(new String(entry.getValue()));
			} else {
				b.append(", Value = Crypt Data");
			}
			b.append(";\r\n");
		}
		b.append("}\r\n");

		return b.toString();
	}
}
