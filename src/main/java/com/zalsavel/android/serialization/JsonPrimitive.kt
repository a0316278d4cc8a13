package com.zalsavel.android.serialization

import java.math.BigDecimal

/**
 * Represents a JSON Primitive object
 */
class JsonPrimitive(
    val value: Any
) : JsonElement() {
    /**
     * Each typed constructor only forwards to the primary one as Any, so the stored value keeps
     * its boxed runtime type, e.g. Int or Double.
     */
    constructor(value: String) : this(value as Any)

    constructor(value: BigDecimal) : this(value as Any)

    constructor(value: Boolean) : this(value as Any)

    constructor(value: Int) : this(value as Any)

    constructor(value: Long) : this(value as Any)

    constructor(value: Short) : this(value as Any)

    constructor(value: Double) : this(value as Any)

    constructor(value: Float) : this(value as Any)

    /**
     * Convert the primitive to a BigDecimal
     * @return the primitive as a BigDecimal
     */
    fun getAsBigDecimal() = value.asBigDecimal()

    /**
     * Convert the primitive to a boolean
     * @return the primitive as a boolean
     */
    fun getAsBoolean() = value.toString().toBoolean()

    /**
     * Convert the primitive to a double
     * @return the primitive as a double
     */
    fun getAsDouble() = value.asDouble()

    /**
     * Convert the primitive to a float
     * @return the primitive as a float
     */
    fun getAsFloat() = value.asFloat()

    /**
     * Convert the primitive to a integer
     * @return the primitive as a integer
     */
    fun getAsInt() = value.asInt()

    /**
     * Convert the primitive to a long
     * @return the primitive as a long
     */
    fun getAsLong() = value.asLong()

    /**
     * Convert the primitive to a short
     * @return the primitive as a short
     */
    fun getAsShort() = value.asShort()

    /**
     * Convert the primitive to a string
     * @return the primitive as a string
     */
    fun getAsString() = value.toString()

    override fun toString(): String {
        // Only Strings are quoted, with quotes, backslashes and control characters escaped, so
        // a"b prints as "a\"b". Every other value prints through its own toString(), so true
        // stays true.
        return if (value is String) {
            "\"${value.escapeJson()}\""
        } else {
            "$value"
        }
    }
}
