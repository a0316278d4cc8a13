package app.errors

class CauseException : RuntimeException {
    constructor(message: String, cause: Throwable? = null) : super(message, cause)

    // Takes over the message and cause of another throwable
    constructor(t: Throwable) : this(t.message ?: "", t.cause)
}
