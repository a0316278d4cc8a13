package com.zalsavel.android.serialization

class JsonNull : JsonElement() {
    override fun toString(): String = "null"
}
