package com.zalsavel.android.serialization

import android.util.JsonReader
import android.util.JsonToken
import java.io.IOException
import java.io.StringReader
import java.math.BigDecimal

/**
 * Reads JSON text with android.util.JsonReader and reports each value, with the key it stands
 * under (null in arrays and at the top), to a deserializer context.
 */
internal class JsonParser {

    fun parse(json: String, context: JsonDeserializerContext) {
        try {
            JsonReader(StringReader(json)).use { reader ->
                read(reader, null, context)
                if (reader.peek() != JsonToken.END_DOCUMENT) throw JsonDeserializationException("Trailing content after JSON value")
            }
        } catch (e: IOException) {
            throw JsonDeserializationException("Malformed JSON", e)
        } catch (e: IllegalStateException) {
            throw JsonDeserializationException("Malformed JSON", e)
        } catch (e: NumberFormatException) {
            throw JsonDeserializationException("Malformed JSON number", e)
        }
    }

    private fun read(reader: JsonReader, name: String?, context: JsonDeserializerContext) {
        when (reader.peek()) {
            JsonToken.BEGIN_OBJECT -> {
                reader.beginObject()
                context.beginObject(name)
                while (reader.hasNext()) read(reader, reader.nextName(), context)
                reader.endObject()
                context.endObject()
            }
            JsonToken.BEGIN_ARRAY -> {
                reader.beginArray()
                context.beginArray(name)
                while (reader.hasNext()) read(reader, null, context)
                reader.endArray()
                context.endArray()
            }
            JsonToken.STRING -> context.value(name, JsonPrimitive(reader.nextString()))
            JsonToken.NUMBER -> context.value(name, JsonPrimitive(BigDecimal(reader.nextString())))
            JsonToken.BOOLEAN -> context.value(name, JsonPrimitive(reader.nextBoolean()))
            JsonToken.NULL -> {
                reader.nextNull()
                context.value(name, null)
            }
            else -> throw JsonDeserializationException("Unexpected ${reader.peek()}")
        }
    }
}
