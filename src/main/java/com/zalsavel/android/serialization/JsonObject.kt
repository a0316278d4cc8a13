package com.zalsavel.android.serialization

class JsonObject : JsonElement() {

    // Members keep the order they were put in; putting a key again replaces its value.
    private val members: MutableMap<String, JsonElement> = linkedMapOf()

    fun put(key: String, value: JsonElement) {
        members[key] = value
    }

    override fun toString(): String {
        return members.entries.joinToString(",", "{", "}") { "\"${it.key.escapeJson()}\":${it.value}" }
    }
}
