/*
 * Validates transaction input and returns the first failure as a ValidationResult holding a code
 * and a localized message from SdkFacade's context; code 0 with an empty message means the input
 * passed. Amount and tip values are normalized through TransactionUtils.formatAmount and written
 * back to the parameter object, so callers see the formatted value afterwards. Codes group by
 * field: 23 amount, 43 PIN, 46 card number, 47 expiry, 58 tip, 59 card PIN, 63 installments, 64
 * and 65 reference number, 66 not allowed offline.
 */
package com.fenlalio.slavesdk;

import app.terminal.RangeChecks;
import app.terminal.R;

public class TransactionValidator {

    /**
     * Immutable code and message pair returned by every validator.
     */
    public static class ValidationResult {
        private int code;
        private String message;

        public ValidationResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }
    }


    /**
     * Integer.parseInt throws NumberFormatException on null, so a null code yields the format
     * error before the length check. For example, "12345" parses but is rejected for length, while
     * "123456" passes.
     */
    public static ValidationResult validatePin(AuthToken params) {
        try {
            Integer.parseInt(params.getPreauthCode());
        } catch (NumberFormatException e) {
            return new ValidationResult(43, SdkFacade.getContext().getString(R.string.invalid_pin_format));
        }
        if (params.getPreauthCode() == null || params.getPreauthCode().length() != 6) {
            return new ValidationResult(43, SdkFacade.getContext().getString(R.string.invalid_pin_length));
        }
        return new ValidationResult(0, "");

    }

    public static ValidationResult validateAmount(ErrorInfo params) {
        // formatAmount returns "" for null, empty or non-numeric input, so each of those ends in
        // the empty-amount error rather than the invalid-amount one.
        params.setAmount(TransactionUtils.formatAmount(params.getAmount()));
        if (params.getAmount().equalsIgnoreCase("")) {
            return new ValidationResult(23, SdkFacade.getContext().getString(R.string.empty_amount));
        } else {
            try {
                Double.valueOf(params.getAmount());
            } catch (NumberFormatException e) {
                return new ValidationResult(23, SdkFacade.getContext().getString(R.string.invalid_amount));
            }
        }
        // Zero and negative values fail here; for example, "0" is formatted to "0.00" and
        // rejected.
        if (params.getAmount() == null || Double.valueOf(params.getAmount()) <= 0) {
            return new ValidationResult(23, SdkFacade.getContext().getString(R.string.invalid_amount));
        }

        // The PIN rules match validatePin and are checked only after the amount passes.
        try {
            Integer.parseInt(params.getPreauthCode());
        } catch (NumberFormatException e) {
            return new ValidationResult(43, SdkFacade.getContext().getString(R.string.invalid_pin_format));
        }
        if (params.getPreauthCode() == null || params.getPreauthCode().length() != 6) {
            return new ValidationResult(43, SdkFacade.getContext().getString(R.string.invalid_pin_length));
        }
        return new ValidationResult(0, "");
    }

    /**
     * Checks run in this order: tip, amount, MOTO card data, installments, reference number. The
     * first failure is returned.
     */
    public static ValidationResult validateCardPayment(TerminalInfo params) {

        // A tip is optional. When given, it is formatted in place, refused offline with 66, and
        // must be above zero.
        if (params.getTip() != null) {
            params.setTip(TransactionUtils.formatAmount(params.getTip()));
            if (params.getTip().equalsIgnoreCase("")) {
                return new ValidationResult(58, SdkFacade.getContext().getString(R.string.empty_tip));
            } else if (params.isOffline()) {
                return new ValidationResult(66, SdkFacade.getContext().getString(R.string.tip_not_allowed_offline));
            } else {
                try {
                    Double.valueOf(params.getTip());
                } catch (NumberFormatException e) {
                    return new ValidationResult(58, SdkFacade.getContext().getString(R.string.invalid_tip));
                }
            }
            if (Double.valueOf(params.getTip()) <= 0) {
                return new ValidationResult(58, SdkFacade.getContext().getString(R.string.invalid_tip));
            }
        }

        params.setAmount(TransactionUtils.formatAmount(params.getAmount()));
        if (params.getAmount().equalsIgnoreCase("")) {
            return new ValidationResult(23, SdkFacade.getContext().getString(R.string.empty_amount));
        } else {
            try {
                Double.valueOf(params.getAmount());
            } catch (NumberFormatException e) {
                return new ValidationResult(23, SdkFacade.getContext().getString(R.string.invalid_amount));
            }
        }
        if (params.getAmount() == null || Double.valueOf(params.getAmount()) <= 0) {
            return new ValidationResult(23, SdkFacade.getContext().getString(R.string.invalid_amount));
        }

        if (params.isMoto()) {
            // The card number must be 11 to 19 characters and parse as a long.
            if ((params.getPan() == null || params.getPan().length() < 11 || params.getPan().length() > 19)) {
                return new ValidationResult(46, SdkFacade.getContext().getString(R.string.invalid_card_number));
            }
            try {
                Long.parseLong(params.getPan());
            } catch (NumberFormatException e) {
                return new ValidationResult(46, SdkFacade.getContext().getString(R.string.invalid_card_number));
            }
            // Cards starting with 920010 skip the expiry check.
            if (!TransactionUtils.isTestCard(params.getPan())) {
                int expiryMonth = -1;
                try {
                    // The month is the first two characters: "1225" gives 12 and passes, while
                    // "1325" gives 13 and fails. A null or short value makes substring throw,
                    // leaving -1.
                    expiryMonth = Integer.parseInt(params.getExpDate().substring(0, 2));
                } catch (Exception e) {
                    // a missing or malformed expiry leaves the month invalid
                }
                if (params.getExpDate() == null || (params.getExpDate().length() < 4) || expiryMonth < 1 || expiryMonth > 12) {
                    return new ValidationResult(47, SdkFacade.getContext().getString(R.string.invalid_expiry_date));
                }
            }
            // A card password is optional, but if given it must be 4 to 8 characters; here it is
            // checked only for MOTO payments.
            if (params.getPassword() != null && (params.getPassword().length() < 4 || params.getPassword().length() > 8)) {
                return new ValidationResult(59, SdkFacade.getContext().getString(R.string.invalid_card_pin));
            }
        }


        boolean installmentsValid = true;
        // Installments come from the operator code, which is refused offline with 66. Otherwise it
        // must be 1 to 4 characters that parse to a non-negative int, so "12" passes while "",
        // "12345" and "-1" fail.
        if (params.getOperatorCode() != null) {
            if (params.isOffline()) {
                return new ValidationResult(66, SdkFacade.getContext().getString(R.string.installments_not_allowed_offline));
            } else if (params.getOperatorCode().length() > 4 || params.getOperatorCode().isEmpty()) {
                installmentsValid = false;
            } else
                try {
                    if (Integer.parseInt(params.getOperatorCode()) < 0) {
                        installmentsValid = false;
                    }
                } catch (NumberFormatException e) {
                    installmentsValid = false;
                }
        }

        if (!installmentsValid) {
            return new ValidationResult(63, SdkFacade.getContext().getString(R.string.invalid_installments));
        }

        // The reference-number type must pass RangeChecks.isValidDigitCount. When
        // RangeChecks.isValidCount also accepts it, the reference number must pass isValidText,
        // which lets null through.
        if (!RangeChecks.isValidDigitCount(params.getReferenceNumberType())) {
            return new ValidationResult(64, SdkFacade.getContext().getString(R.string.invalid_digit_count));
        }

        if (RangeChecks.isValidCount(params.getReferenceNumberType()) && !TransactionUtils.isValidText(params.getReferenceNumber())) {
            return new ValidationResult(65, SdkFacade.getContext().getString(R.string.invalid_text));
        }

        return new ValidationResult(0, "");
    }

    /**
     * Applies the same amount and MOTO card rules as a card payment, without the tip, installment
     * or reference checks.
     */
    public static ValidationResult validateRefund(MenuItem params) {
        params.setAmount(TransactionUtils.formatAmount(params.getAmount()));
        if (params.getAmount().equalsIgnoreCase("")) {
            return new ValidationResult(23, SdkFacade.getContext().getString(R.string.empty_amount));
        } else {
            try {
                Double.valueOf(params.getAmount());
            } catch (NumberFormatException e) {
                return new ValidationResult(23, SdkFacade.getContext().getString(R.string.invalid_amount));
            }
        }
        if (params.getAmount() == null || Double.valueOf(params.getAmount()) <= 0) {
            return new ValidationResult(23, SdkFacade.getContext().getString(R.string.invalid_amount));
        }

        if (params.isMoto()) {
            if ((params.getPan() == null || params.getPan().length() < 11 || params.getPan().length() > 19)) {
                return new ValidationResult(46, SdkFacade.getContext().getString(R.string.invalid_card_number));
            }
            try {
                Long.parseLong(params.getPan());
            } catch (NumberFormatException e) {
                return new ValidationResult(46, SdkFacade.getContext().getString(R.string.invalid_card_number));
            }
            if (!TransactionUtils.isTestCard(params.getPan())) {
                int expiryMonth = -1;
                try {
                    expiryMonth = Integer.parseInt(params.getExpDate().substring(0, 2));
                } catch (Exception e) {
                    // a missing or malformed expiry leaves the month invalid
                }
                if (params.getExpDate() == null || (params.getExpDate().length() < 4) || expiryMonth < 1 || expiryMonth > 12) {
                    return new ValidationResult(47, SdkFacade.getContext().getString(R.string.invalid_expiry_date));
                }
            }
        }
        // Unlike validateCardPayment, the password length is checked for every refund, MOTO or
        // not.
        if (params.getPassword() != null && (params.getPassword().length() < 4 || params.getPassword().length() > 8)) {
            return new ValidationResult(59, SdkFacade.getContext().getString(R.string.invalid_card_pin));
        }
        return new ValidationResult(0, "");
    }

    public static ValidationResult validateAmountInput(String input, String selectedCurrency) {
        // Works on a local copy, so the caller's input is not changed. The result follows the same
        // amount rules as the other validators.
        String amount = input;
        amount = TransactionUtils.formatAmount(amount);
        if (amount.equalsIgnoreCase("")) {
            return new ValidationResult(23, SdkFacade.getContext().getString(R.string.empty_amount));
        } else {
            try {
                Double.valueOf(amount);
            } catch (NumberFormatException e) {
                return new ValidationResult(23, SdkFacade.getContext().getString(R.string.invalid_amount));
            }
        }
        if (Double.valueOf(amount) <= 0) {
            return new ValidationResult(23, SdkFacade.getContext().getString(R.string.invalid_amount));
        }
        return new ValidationResult(0, "");
    }

}
