/*
 * An ordered, mutable JSON array of elements. push, remove and removeAt return the array so calls
 * can be chained. values is a read-only view of the same backing list, so later changes show
 * through it.
 */
package com.zalsavel.android.serialization

class JsonArray : JsonElement() {

    private val _values: MutableList<JsonElement> = mutableListOf()

    val values: List<JsonElement>
        get() = _values

    operator fun get(i: Int): JsonElement {
        return _values[i]
    }

    val length: Int
        get() = _values.size

    fun push(value: JsonElement): JsonArray {
        _values.add(value)
        return this
    }

    /**
     * Removes only the first equal element and does nothing if there is none.
     */
    fun remove(value: JsonElement): JsonArray {
        _values.remove(value)
        return this
    }

    fun removeAt(i: Int): JsonArray {
        _values.removeAt(i)

        return this
    }

    operator fun set(i: Int, value: JsonElement) {
        _values[i] = value
    }

    /**
     * Joins each element's own text with commas inside brackets; two elements a and b give [a,b].
     */
    override fun toString(): String {
        return _values.joinToString(",", "[", "]")
    }
}
