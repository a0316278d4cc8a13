/*
 * Reflection helpers that gather fields and methods across a class hierarchy, read type arguments
 * from generic types, and test a class against known types. Each is* check uses isAssignableFrom,
 * so it is true when the receiver is the named type or a subtype. For example,
 * ArrayList::class.java.isList() is true, but List::class.java.isArrayList() is false.
 */
package com.zalsavel.android.serialization

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.LinkedList
import java.util.TreeMap

/**
 * Fields are searched subclass-first, so a field in a subclass wins over a superclass field with
 * the same name; null when nothing matches.
 */
fun Class<*>.findField(name: String): Field? {
    return getAllFields().firstOrNull { it.name == name }
}

/**
 * The class's own declared fields come first, including private ones, followed by each superclass
 * in turn. Recursion ends at a class whose superclass is null, such as Object. Fields declared in
 * interfaces are not included.
 */
fun Class<*>.getAllFields(): Array<Field> {
    return declaredFields + superclass?.getAllFields().orEmpty()
}

/**
 * Methods are gathered in the same subclass-first order as getAllFields, with the same stopping
 * point.
 */
internal fun Class<*>.getAllMethods(): Array<Method> {
    return declaredMethods + superclass?.getAllMethods().orEmpty()
}

/**
 * Only a ParameterizedType carries arguments: the generic type of a List<String> field yields
 * [String], while a plain Class yields an empty array.
 */
fun Type.getGenericTypeArguments(): Array<Type> {
    return (this as? ParameterizedType)?.actualTypeArguments ?: emptyArray()
}

fun Class<*>.isArrayList(): Boolean {
    return ArrayList::class.java.isAssignableFrom(this)
}

fun Class<*>.isBigDecimal(): Boolean {
    return BigDecimal::class.java.isAssignableFrom(this)
}

/**
 * Kotlin maps Boolean::class.java to primitive boolean and javaObjectType to java.lang.Boolean, so
 * both the primitive and the boxed class match; the other numeric checks follow the same pattern.
 */
fun Class<*>.isBoolean(): Boolean {
    return Boolean::class.java.isAssignableFrom(this)
            || Boolean::class.javaObjectType.isAssignableFrom(this)
            || Boolean::class.javaPrimitiveType?.isAssignableFrom(this) == true
}

fun Class<*>.isCollection(): Boolean {
    return Collection::class.java.isAssignableFrom(this)
}

fun Class<*>.isDouble(): Boolean {
    return Double::class.java.isAssignableFrom(this)
            || Double::class.javaObjectType.isAssignableFrom(this)
            || Double::class.javaPrimitiveType?.isAssignableFrom(this) == true
}

fun Class<*>.isFloat(): Boolean {
    return Float::class.java.isAssignableFrom(this)
            || Float::class.javaObjectType.isAssignableFrom(this)
            || Float::class.javaPrimitiveType?.isAssignableFrom(this) == true
}

fun Class<*>.isHashMap(): Boolean {
    return HashMap::class.java.isAssignableFrom(this)
}

fun Class<*>.isHashSet(): Boolean {
    return HashSet::class.java.isAssignableFrom(this)
}

fun Class<*>.isInt(): Boolean {
    return Int::class.java.isAssignableFrom(this)
            || Int::class.javaObjectType.isAssignableFrom(this)
            || Int::class.javaPrimitiveType?.isAssignableFrom(this) == true
}

fun Class<*>.isIterable(): Boolean {
    return Iterable::class.java.isAssignableFrom(this)
}

fun Class<*>.isJsonElement(): Boolean {
    return JsonElement::class.java.isAssignableFrom(this)
}

fun Class<*>.isLinkedHashSet(): Boolean {
    return LinkedHashSet::class.java.isAssignableFrom(this)
}

fun Class<*>.isLinkedList(): Boolean {
    return LinkedList::class.java.isAssignableFrom(this)
}

fun Class<*>.isList(): Boolean {
    return List::class.java.isAssignableFrom(this)
}

fun Class<*>.isLong(): Boolean {
    return Long::class.java.isAssignableFrom(this)
            || Long::class.javaObjectType.isAssignableFrom(this)
            || Long::class.javaPrimitiveType?.isAssignableFrom(this) == true
}

fun Class<*>.isMap(): Boolean {
    return Map::class.java.isAssignableFrom(this)
}

/**
 * Kotlin maps MutableList and List to the same java.util.List class, so this returns the same
 * result as isList; isMutableMap and isMutableSet behave the same way.
 */
fun Class<*>.isMutableList(): Boolean {
    return MutableList::class.java.isAssignableFrom(this)
}

fun Class<*>.isMutableMap(): Boolean {
    return MutableMap::class.java.isAssignableFrom(this)
}

fun Class<*>.isMutableSet(): Boolean {
    return MutableSet::class.java.isAssignableFrom(this)
}

fun Class<*>.isSet(): Boolean {
    return Set::class.java.isAssignableFrom(this)
}

fun Class<*>.isShort(): Boolean {
    return Short::class.java.isAssignableFrom(this)
            || Short::class.javaObjectType.isAssignableFrom(this)
            || Short::class.javaPrimitiveType?.isAssignableFrom(this) == true
}

/**
 * String is final, so only String itself passes.
 */
fun Class<*>.isString(): Boolean {
    return String::class.java.isAssignableFrom(this)
}

fun Class<*>.isTreeMap(): Boolean {
    return TreeMap::class.java.isAssignableFrom(this)
}
