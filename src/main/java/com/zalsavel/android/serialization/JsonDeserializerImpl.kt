/*
 * Turns JSON text into an object by feeding it through one reused JsonParser into a context that
 * builds the result, then reads the built object back. The TypeWrapper overload passes the raw
 * type plus its generic type arguments. The KClass overload builds a JSON tree for JsonElement
 * types and a typed object, with no type arguments, otherwise.
 */
package com.zalsavel.android.serialization

import com.zalsavel.android.serialization.JsonDeserializer.TypeWrapper
import kotlin.reflect.KClass

internal class JsonDeserializerImpl : JsonDeserializer {

    private val parser = JsonParser()

    override fun <T : Any> deserialize(json: String, typeWrapper: TypeWrapper<T>): T {
        val genericTypeArguments = typeWrapper.genericTypeArguments
        val context = GenericJsonDeserializerContext(
            typeWrapper.rawType,
            *genericTypeArguments
        )

        parser.parse(json, context)

        // The context is built from typeWrapper's raw type, so its result is only cast here and is
        // not checked against T.
        @Suppress("UNCHECKED_CAST")
        return context.deserializedObject as T
    }

    override fun <T : Any> deserialize(json: String, type: KClass<T>): T {
        // JsonElement targets get the tree-building context, and every other class gets the
        // generic one.
        return if (type.java.isJsonElement()) {
            val context = JsonElementDeserializerContext()

            parser.parse(json, context)

            // Class.cast throws ClassCastException if the parsed result is not an instance of the
            // requested type.
            type.java.cast(context.deserializedObject)
        } else {
            val context = GenericJsonDeserializerContext(type.java)

            parser.parse(json, context)

            type.java.cast(context.deserializedObject)
        }
    }
}
