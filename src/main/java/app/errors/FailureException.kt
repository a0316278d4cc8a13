/*
 * Runtime exception carrying a message and an optional cause.
 */
package app.errors

class FailureException : RuntimeException {
    constructor(message: String, cause: Throwable? = null) : super(message, cause)
}
