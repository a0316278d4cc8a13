package http

/**
 * Called when a response comes back with 401. It returns the request to send instead (for example
 * with fresh credentials), or null to hand the 401 back to the caller.
 */
fun interface Authenticator {
    fun authenticate(response: HttpResponse<String?>): Request?

    companion object {
        val NONE = Authenticator { null }
    }
}
