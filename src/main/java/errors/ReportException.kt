package errors

/**
 * An error reported by one part of the SDK (domain), e.g. "Analytics".
 */
class ReportException(val domain: String, message: String) : Exception("$domain: $message")
