package com.torlatro.android.entities

data class CashRegisterSettings(val tss: TssOptInOut)

data class CashRegisterTss(val version: String?)

enum class TssOptInOut { OPT_IN, OPT_OUT, NO_TSS_OPT_IN_OUT_DECISION }

/**
 * The amount limits and card-number rule for each payment type, keyed by its name.
 */
data class TransactionConfig(val entries: Map<String, TransactionConfigEntry>)

data class TimeZoneId(val id: String)

data class CurrencyId(val code: String)

data class CountryId(val code: String)

enum class TaxationMode { INCLUSIVE, EXCLUSIVE }

enum class TaxationType { VAT, SALES_TAX }

enum class Access { OWNER, EMPLOYEE }

enum class PaymentType { CARD, CASH, INVOICE, GIFT_CARD, KLARNA, PAYPAL_QRC, VENMO_QRC, PAYMENT_LINK }
