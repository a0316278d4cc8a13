@file:JvmName("JsonPrimitiveKt")

package com.zalsavel.android.serialization

import java.math.BigDecimal

/**
 * Convert the primitive to a BigDecimal
 * @return the primitive as a BigDecimal
 */
internal fun Any.asBigDecimal(): BigDecimal {
    // Double and Float go through toString() so 0.1 stays 0.1 rather than the exact binary
    // expansion. Any other type is parsed from its text and throws NumberFormatException if that
    // text isn't numeric.
    return when (this) {
        is BigDecimal -> this
        is Double -> BigDecimal(toString())
        is Float -> BigDecimal(toString())
        is Long -> BigDecimal.valueOf(this)
        is Int -> BigDecimal.valueOf(toLong())
        else -> BigDecimal(toString())
    }
}

/**
 * Convert the primitive to a double
 * @return the primitive as a double
 */
internal fun Any.asDouble(): Double {
    return when (this) {
        is Double -> this
        is Float -> toDouble()
        is Long -> toDouble()
        is Int -> toDouble()
        is Short -> toDouble()
        is BigDecimal -> toDouble()
        else -> toString().toDouble()
    }
}

/**
 * Convert the primitive to a float
 * @return the primitive as a float
 */
internal fun Any.asFloat(): Float {
    return when (this) {
        is Float -> this
        is Long -> toFloat()
        is Int -> toFloat()
        is Double -> toFloat()
        is Short -> toFloat()
        is BigDecimal -> toFloat()
        else -> toString().toFloat()
    }
}

/**
 * Convert the primitive to a integer
 * @return the primitive as a integer
 */
internal fun Any.asInt(): Int {
    // Narrowing truncates or wraps without error: Double 3.9 gives 3, and Long 4294967297 gives 1.
    return when (this) {
        is Int -> this
        is Long -> toInt()
        is Float -> toInt()
        is Double -> toInt()
        is Short -> toInt()
        is BigDecimal -> toInt()
        else -> toString().toInt()
    }
}

/**
 * Convert the primitive to a long
 * @return the primitive as a long
 */
internal fun Any.asLong(): Long {
    return when (this) {
        is Long -> this
        is Int -> toLong()
        is Float -> toLong()
        is Double -> toLong()
        is Short -> toLong()
        is BigDecimal -> toLong()
        else -> toString().toLong()
    }
}

/**
 * Convert the primitive to a short
 * @return the primitive as a short
 */
internal fun Any.asShort(): Short {
    // Double, Float and Long narrow to Int first, then keep the low 16 bits, so 70000 gives 4464.
    return when (this) {
        is Short -> this
        is Double -> toInt().toShort()
        is Float -> toInt().toShort()
        is Long -> toInt().toShort()
        is Int -> toShort()
        is BigDecimal -> toShort()
        else -> toString().toShort()
    }
}

/**
 * Escapes a string for a JSON string literal: quotes, backslashes and control characters.
 */
internal fun String.escapeJson(): String = buildString {
    for (c in this@escapeJson) {
        when {
            c == '"' || c == '\\' -> append('\\').append(c)
            c == '\n' -> append("\\n")
            c == '\r' -> append("\\r")
            c == '\t' -> append("\\t")
            c < ' ' -> append(String.format("\\u%04x", c.code))
            else -> append(c)
        }
    }
}
