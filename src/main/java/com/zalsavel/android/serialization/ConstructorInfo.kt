/*
 * Holds one reflected constructor together with its parameter classes, generic parameter types and
 * annotations as a single value.
 */
package com.zalsavel.android.serialization

import java.lang.annotation.Annotation
import java.lang.reflect.Constructor
import java.lang.reflect.Type

internal class ConstructorInfo(
    val constructor: Constructor<*>,
    val parameterTypes: Array<Class<*>>,
    val genericParameterTypes: Array<Type>,
    val parameterAnnotations: Iterable<Annotation>
)
