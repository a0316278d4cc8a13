package http

import java.net.URLEncoder

/**
 * URL-encodes the string as UTF-8 with URLEncoder, so "a b&c" becomes "a+b%26c".
 */
fun String.encode(): String = URLEncoder.encode(this, Charsets.UTF_8.name())
