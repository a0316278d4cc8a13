package com.zalsavel.android.serialization

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * Class for json deserialization through constructors whose parameters carry JsonDeserialize
 */
interface JsonDeserializer {
    /**
     * Deserialize json into the generic type a TypeWrapper subclass names,
     * e.g. object : TypeWrapper<List<Foo>>() {}
     */
    fun <T : Any> deserialize(json: String, typeWrapper: TypeWrapper<T>): T

    fun <T : Any> deserialize(json: String, type: KClass<T>): T

    /**
     * Captures T, with its type arguments, from the anonymous subclass's supertype.
     */
    abstract class TypeWrapper<T> protected constructor() {
        private val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

        val rawType: Class<*> = (type as? ParameterizedType)?.rawType as? Class<*> ?: type as Class<*>

        val genericTypeArguments: Array<Type> = type.getGenericTypeArguments()
    }

    companion object {
        fun create(): JsonDeserializer = JsonDeserializerImpl()
    }
}
