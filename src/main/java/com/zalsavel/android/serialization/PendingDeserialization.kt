package com.zalsavel.android.serialization

import java.lang.reflect.Type

/**
 * A class, its generic type arguments and the children collected for it,
 * kept until its value is deserialized.
 */
internal data class PendingDeserialization(
    val clazz: Class<*>,
    val genericTypeArgs: Array<Type>,
    val children: MutableList<Any>
)
