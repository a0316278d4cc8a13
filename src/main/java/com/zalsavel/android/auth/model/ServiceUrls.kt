package com.zalsavel.android.auth.model

import okhttp3.HttpUrl

/**
 * The base URLs of one service, the first one to be used.
 */
class ServiceUrls private constructor(val urls: List<HttpUrl>) {
    companion object {
        fun create(urls: List<HttpUrl>) = ServiceUrls(urls)
    }
}
