package com.zalsavel.android.serialization

import com.zalsavel.android.serialization.annotations.JsonDeserialize
import java.lang.reflect.GenericArrayType
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.LinkedList
import java.util.TreeMap

/**
 * Receives the parser's events; name is the key the value stands under, null in arrays and at the
 * top. A null value is JSON null.
 */
internal interface JsonDeserializerContext {
    val deserializedObject: Any?

    fun beginObject(name: String?)
    fun endObject()
    fun beginArray(name: String?)
    fun endArray()
    fun value(name: String?, value: JsonPrimitive?)
}

/**
 * Builds the parsed JSON as a tree of JsonObject, JsonArray, JsonPrimitive and JsonNull.
 */
internal class JsonElementDeserializerContext : JsonDeserializerContext {
    private val stack = ArrayDeque<Pair<String?, JsonElement>>()

    override var deserializedObject: JsonElement? = null
        private set

    override fun beginObject(name: String?) = stack.addLast(name to JsonObject())

    override fun endObject() = stack.removeLast().let { (name, element) -> add(name, element) }

    override fun beginArray(name: String?) = stack.addLast(name to JsonArray())

    override fun endArray() = stack.removeLast().let { (name, element) -> add(name, element) }

    override fun value(name: String?, value: JsonPrimitive?) = add(name, value ?: JsonNull())

    private fun add(name: String?, element: JsonElement) {
        when (val parent = stack.lastOrNull()?.second) {
            null -> deserializedObject = element
            is JsonObject -> parent.put(requireNotNull(name), element)
            is JsonArray -> parent.push(element)
        }
    }
}

/**
 * Builds an instance of clazz: objects through the constructor whose parameters all carry
 * JsonDeserialize (keys without a parameter are skipped, missing ones passed as null or zero),
 * arrays as lists, sets or arrays, objects typed as maps as maps, primitives converted to the
 * target type. Untyped values (Any) become maps, lists, strings, booleans and BigDecimals.
 */
internal class GenericJsonDeserializerContext(
    private val clazz: Class<*>,
    private vararg val genericTypeArgs: Type
) : JsonDeserializerContext {

    private val stack = ArrayDeque<Pair<String?, PendingDeserialization>>()
    private val constructors = mutableMapOf<Class<*>, ConstructorInfo>()

    override var deserializedObject: Any? = null
        private set

    override fun beginObject(name: String?) = begin(name, false)

    override fun beginArray(name: String?) = begin(name, true)

    override fun endObject() = end()

    override fun endArray() = end()

    override fun value(name: String?, value: JsonPrimitive?) = add(name, convert(value, childType(name)))

    private fun begin(name: String?, isArray: Boolean) {
        var (type, args) = if (stack.isEmpty()) clazz to arrayOf(*genericTypeArgs) else childType(name).let { it.rawClass() to it.typeArgs() }
        if (type == Any::class.java) {
            type = if (isArray) ArrayList::class.java else LinkedHashMap::class.java
            args = if (isArray) arrayOf(Any::class.java) else arrayOf(String::class.java, Any::class.java)
        }
        stack.addLast(name to PendingDeserialization(type, args, mutableListOf()))
    }

    private fun end() {
        val (name, pending) = stack.removeLast()
        add(name, build(pending))
    }

    private fun add(name: String?, value: Any?) {
        val parent = stack.lastOrNull()?.second
        if (parent == null) deserializedObject = value else parent.children.add(name to value)
    }

    /**
     * The declared type of the value under name in the innermost open object or array; Void for
     * a key the target class does not take.
     */
    private fun childType(name: String?): Type {
        val parent = stack.lastOrNull()?.second ?: return clazz
        val parentClass = parent.clazz
        return when {
            parentClass == Void::class.java -> Void::class.java
            parentClass.isArray -> parentClass.componentType
            parentClass.isMap() -> parent.genericTypeArgs.getOrElse(1) { Any::class.java }
            parentClass.isIterable() -> parent.genericTypeArgs.getOrElse(0) { Any::class.java }
            else -> constructorInfo(parentClass).let { info ->
                val index = info.parameterAnnotations.indexOfFirst { (it as JsonDeserialize).value == name }
                if (index < 0) Void::class.java else info.genericParameterTypes[index]
            }
        }
    }

    private fun build(pending: PendingDeserialization): Any? {
        val target = pending.clazz
        @Suppress("UNCHECKED_CAST")
        val children = pending.children as List<Pair<String?, Any?>>
        val values = children.map { it.second }
        return when {
            target == Void::class.java -> null
            target.isArray -> java.lang.reflect.Array.newInstance(target.componentType, values.size).also { array ->
                values.forEachIndexed { i, value -> java.lang.reflect.Array.set(array, i, value) }
            }
            target.isSet() -> LinkedHashSet(values)
            target.isLinkedList() -> LinkedList(values)
            target.isIterable() -> ArrayList(values)
            target.isMap() -> {
                val keyType = pending.genericTypeArgs.getOrElse(0) { String::class.java }
                val map = children.associateTo(LinkedHashMap()) { convert(JsonPrimitive(requireNotNull(it.first)), keyType) to it.second }
                if (target.isTreeMap()) TreeMap(map) else map
            }
            else -> {
                val info = constructorInfo(target)
                val byName = children.toMap()
                val arguments = info.parameterAnnotations.mapIndexed { i, annotation ->
                    val key = (annotation as JsonDeserialize).value
                    // A missing key gives null, or the zero value of a primitive parameter.
                    if (byName.containsKey(key)) byName[key]
                    else java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(info.parameterTypes[i], 1), 0)
                }
                try {
                    info.constructor.isAccessible = true
                    info.constructor.newInstance(*arguments.toTypedArray())
                } catch (e: InvocationTargetException) {
                    throw JsonDeserializationException("Cannot create ${target.name}", e.targetException)
                } catch (e: IllegalArgumentException) {
                    throw JsonDeserializationException("Cannot create ${target.name}", e)
                }
            }
        }
    }

    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    private fun constructorInfo(target: Class<*>): ConstructorInfo = constructors.getOrPut(target) {
        val constructor = target.declaredConstructors.firstOrNull { constructor ->
            constructor.parameterAnnotations.all { annotations -> annotations.any { it is JsonDeserialize } }
        } ?: throw JsonDeserializationException("${target.name} has no constructor with every parameter annotated @JsonDeserialize")
        ConstructorInfo(
            constructor,
            constructor.parameterTypes,
            constructor.genericParameterTypes,
            constructor.parameterAnnotations.map { annotations -> annotations.first { it is JsonDeserialize } as java.lang.annotation.Annotation }
        )
    }

    private fun convert(value: JsonPrimitive?, type: Type): Any? {
        val target = type.rawClass()
        if (value == null || target == Void::class.java) return null
        return when {
            target.isString() -> value.getAsString()
            target.isBoolean() -> value.getAsBoolean()
            target.isInt() -> value.getAsInt()
            target.isLong() -> value.getAsLong()
            target.isShort() -> value.getAsShort()
            target.isDouble() -> value.getAsDouble()
            target.isFloat() -> value.getAsFloat()
            target.isBigDecimal() -> value.getAsBigDecimal()
            target.isEnum -> target.enumConstants.firstOrNull { (it as Enum<*>).name == value.getAsString() }
                ?: throw JsonDeserializationException("No ${target.name} named ${value.getAsString()}")
            target.isJsonElement() -> value
            target.isAssignableFrom(value.value.javaClass) -> value.value
            else -> throw JsonDeserializationException("Cannot read $value as ${target.name}")
        }
    }

    private fun Type.rawClass(): Class<*> = when (this) {
        is Class<*> -> this
        is ParameterizedType -> rawType as Class<*>
        is WildcardType -> upperBounds[0].rawClass()
        is GenericArrayType -> java.lang.reflect.Array.newInstance(genericComponentType.rawClass(), 0).javaClass
        else -> Any::class.java
    }

    private fun Type.typeArgs(): Array<Type> = if (this is WildcardType) upperBounds[0].typeArgs() else getGenericTypeArguments()
}
