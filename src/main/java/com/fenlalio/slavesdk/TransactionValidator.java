package com.fenlalio.slavesdk;

import app.terminal.RangeChecks;
import app.terminal.StringResources;

/**
 * Every validator returns code 0 with an empty message on success. The first failing check decides
 * the result.
 */
public class TransactionValidator {

    /**
     * Codes used here: 23 amount, 43 six-digit PIN, 46 card number, 47 expiry, 58 tip, 59 card
     * PIN, 63 installments, 64 digit count, 65 text, 66 not allowed offline.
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


    public static ValidationResult validatePin(AuthToken params) {
        try {
            // Runs before the null check, so a null PIN throws NumberFormatException and gets the
            // format error. Only values in int range pass.
            Integer.parseInt(params.getToken());
        } catch (NumberFormatException e) {
            return new ValidationResult(43, SdkFacade.getContext().getString(StringResources.invalid_pin_format));
        }
        // Must be exactly 6 characters.
        if (params.getToken() == null || params.getToken().length() != 6) {
            return new ValidationResult(43, SdkFacade.getContext().getString(StringResources.invalid_pin_length));
        }
        return new ValidationResult(0, "");

    }

    /**
     * Checks the amount first, then a 6-character PIN that parses as an int.
     */
    public static ValidationResult validateAmount(ErrorInfo params) {
        // Rewrites the caller's amount in place. Empty, null or unparsable input all become "" and
        // get the empty-amount error.
        params.setCode(TransactionUtils.formatAmount(params.getCode()));
        if (params.getCode().equalsIgnoreCase("")) {
            return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.empty_amount));
        } else {
            try {
                Double.valueOf(params.getCode());
            } catch (NumberFormatException e) {
                return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.invalid_amount));
            }
        }
        // Zero and negative amounts are rejected. For example, "0" formats to "0.00" and fails.
        if (params.getCode() == null || Double.valueOf(params.getCode()) <= 0) {
            return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.invalid_amount));
        }

        try {
            Integer.parseInt(params.getMessage());
        } catch (NumberFormatException e) {
            return new ValidationResult(43, SdkFacade.getContext().getString(StringResources.invalid_pin_format));
        }
        if (params.getMessage() == null || params.getMessage().length() != 6) {
            return new ValidationResult(43, SdkFacade.getContext().getString(StringResources.invalid_pin_length));
        }
        return new ValidationResult(0, "");
    }

    public static ValidationResult validateCardPayment(TerminalInfo params) {

        // Tip is optional. When set, it is formatted in place, refused for offline payments and
        // must be above zero. It is checked before the amount.
        if (params.getTerminalId() != null) {
            params.setTerminalId(TransactionUtils.formatAmount(params.getTerminalId()));
            if (params.getTerminalId().equalsIgnoreCase("")) {
                return new ValidationResult(58, SdkFacade.getContext().getString(StringResources.empty_tip));
            } else if (params.isOffline()) {
                return new ValidationResult(66, SdkFacade.getContext().getString(StringResources.tip_not_allowed_offline));
            } else {
                try {
                    Double.valueOf(params.getTerminalId());
                } catch (NumberFormatException e) {
                    return new ValidationResult(58, SdkFacade.getContext().getString(StringResources.invalid_tip));
                }
            }
            if (Double.valueOf(params.getTerminalId()) <= 0) {
                return new ValidationResult(58, SdkFacade.getContext().getString(StringResources.invalid_tip));
            }
        }

        params.setSerialNumber(TransactionUtils.formatAmount(params.getSerialNumber()));
        if (params.getSerialNumber().equalsIgnoreCase("")) {
            return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.empty_amount));
        } else {
            try {
                Double.valueOf(params.getSerialNumber());
            } catch (NumberFormatException e) {
                return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.invalid_amount));
            }
        }
        if (params.getSerialNumber() == null || Double.valueOf(params.getSerialNumber()) <= 0) {
            return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.invalid_amount));
        }

        if (params.isEnabled()) {
            // Card number must be 11 to 19 characters and parse as a long.
            if ((params.getToken() == null || params.getToken().length() < 11 || params.getToken().length() > 19)) {
                return new ValidationResult(46, SdkFacade.getContext().getString(StringResources.invalid_card_number));
            }
            try {
                Long.parseLong(params.getToken());
            } catch (NumberFormatException e) {
                return new ValidationResult(46, SdkFacade.getContext().getString(StringResources.invalid_card_number));
            }
            // Test cards skip the expiry check.
            if (!TransactionUtils.isTestCard(params.getToken())) {
                // Only the first two characters are read as the month, which must be 1 to 12, and
                // the expiry needs at least 4 characters. A null, short or non-numeric expiry
                // leaves the month at -1.
                int expiryMonth = -1;
                try {
                    expiryMonth = Integer.parseInt(params.getModel().substring(0, 2));
                } catch (Exception e) {
                    // a missing or malformed expiry leaves the month invalid
                }
                if (params.getModel() == null || (params.getModel().length() < 4) || expiryMonth < 1 || expiryMonth > 12) {
                    return new ValidationResult(47, SdkFacade.getContext().getString(StringResources.invalid_expiry_date));
                }
            }
            // PIN is optional. When given, it must be 4 to 8 characters.
            if (params.getLabel() != null && (params.getLabel().length() < 4 || params.getLabel().length() > 8)) {
                return new ValidationResult(59, SdkFacade.getContext().getString(StringResources.invalid_card_pin));
            }
        }


        boolean installmentsValid = true;
        // Installments are refused offline. Otherwise they must be 1 to 4 characters holding a
        // non-negative int, so "0" passes.
        if (params.getCurrencyCode() != null) {
            if (params.isOffline()) {
                return new ValidationResult(66, SdkFacade.getContext().getString(StringResources.installments_not_allowed_offline));
            } else if (params.getCurrencyCode().length() > 4 || params.getCurrencyCode().isEmpty()) {
                installmentsValid = false;
            } else
                try {
                    if (Integer.parseInt(params.getCurrencyCode()) < 0) {
                        installmentsValid = false;
                    }
                } catch (NumberFormatException e) {
                    installmentsValid = false;
                }
        }

        if (!installmentsValid) {
            return new ValidationResult(63, SdkFacade.getContext().getString(StringResources.invalid_installments));
        }

        if (!RangeChecks.isValidDigitCount(params.getPort())) {
            return new ValidationResult(64, SdkFacade.getContext().getString(StringResources.invalid_digit_count));
        }

        // Text is checked only when RangeChecks.isValidCount accepts the digit count. A null text
        // passes.
        if (RangeChecks.isValidCount(params.getPort()) && !TransactionUtils.isValidText(params.getApiKey())) {
            return new ValidationResult(65, SdkFacade.getContext().getString(StringResources.invalid_text));
        }

        return new ValidationResult(0, "");
    }

    public static ValidationResult validateRefund(MenuItem params) {
        // Same amount rules as validateAmount: formatted in place and must be above zero.
        params.setLabel(TransactionUtils.formatAmount(params.getLabel()));
        if (params.getLabel().equalsIgnoreCase("")) {
            return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.empty_amount));
        } else {
            try {
                Double.valueOf(params.getLabel());
            } catch (NumberFormatException e) {
                return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.invalid_amount));
            }
        }
        if (params.getLabel() == null || Double.valueOf(params.getLabel()) <= 0) {
            return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.invalid_amount));
        }

        if (params.isEnabled()) {
            if ((params.getDescription() == null || params.getDescription().length() < 11 || params.getDescription().length() > 19)) {
                return new ValidationResult(46, SdkFacade.getContext().getString(StringResources.invalid_card_number));
            }
            try {
                Long.parseLong(params.getDescription());
            } catch (NumberFormatException e) {
                return new ValidationResult(46, SdkFacade.getContext().getString(StringResources.invalid_card_number));
            }
            if (!TransactionUtils.isTestCard(params.getDescription())) {
                int expiryMonth = -1;
                try {
                    expiryMonth = Integer.parseInt(params.getCode().substring(0, 2));
                } catch (Exception e) {
                    // a missing or malformed expiry leaves the month invalid
                }
                if (params.getCode() == null || (params.getCode().length() < 4) || expiryMonth < 1 || expiryMonth > 12) {
                    return new ValidationResult(47, SdkFacade.getContext().getString(StringResources.invalid_expiry_date));
                }
            }
        }
        // Unlike validateCardPayment, this PIN check applies to every refund, not only card
        // refunds.
        if (params.getFooter() != null && (params.getFooter().length() < 4 || params.getFooter().length() > 8)) {
            return new ValidationResult(59, SdkFacade.getContext().getString(StringResources.invalid_card_pin));
        }
        return new ValidationResult(0, "");
    }

    public static ValidationResult validateAmountInput(String input, String selectedCurrency) {
        String amount = input;
        // A null input formats to "" and gets the empty-amount error.
        amount = TransactionUtils.formatAmount(amount);
        if (amount.equalsIgnoreCase("")) {
            return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.empty_amount));
        } else {
            try {
                Double.valueOf(amount);
            } catch (NumberFormatException e) {
                return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.invalid_amount));
            }
        }
        if (Double.valueOf(amount) <= 0) {
            return new ValidationResult(23, SdkFacade.getContext().getString(StringResources.invalid_amount));
        }
        return new ValidationResult(0, "");
    }

}
