package com.zalsavel.android.auth

import com.zalsavel.android.auth.model.ServiceUrls
import com.zalsavel.android.auth.model.FallbackUrlsKt

/**
 * The servers the SDK talks to: the service URLs used when the server's list can't be had. The
 * list itself is asked for at the OAUTH2_SERVICE URL of this table.
 */
class BackendEnvironment(val fallbackUrls: Map<String, ServiceUrls>) {
    companion object {
        @JvmField
        val PRODUCTION = BackendEnvironment(FallbackUrlsKt.prodFallbackUrls())

        @JvmField
        val TEST = BackendEnvironment(FallbackUrlsKt.testFallbackUrls())
    }
}
