package network

import java.io.IOException

/**
 * The answer to a push: a response, or the I/O error that kept it from arriving.
 */
interface Callback {
    fun onFailure(e: IOException)

    fun onResponse(response: Response)
}
