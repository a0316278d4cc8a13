/*
 * An unchecked exception for failed deserialization that can wrap the underlying cause.
 */
package com.zalsavel.android.serialization

class JsonDeserializationException(
    message: String,
    e: Throwable? = null
) : RuntimeException(message, e)
