/*
 * Builds a JsonElement tree from any object by checking its runtime class against an ordered list
 * of cases. A null becomes JsonNull; a Class, KClass or enum becomes its name string; booleans,
 * numbers and strings become JsonPrimitive. Iterables, arrays and maps recurse into JsonArray or
 * JsonObject. Any other object becomes a JsonObject holding only the fields named by JsonSerialize
 * annotations, keyed by each annotation's value, and serializeToString renders that same tree
 * through toString.
 */
package com.zalsavel.android.serialization

import com.zalsavel.android.serialization.annotations.JsonSerialize
import java.math.BigDecimal

internal class JsonSerializerImpl : JsonSerializer {

    override fun serializeToJson(obj: Any?): JsonElement {
        val clazz = obj?.javaClass ?: return JsonNull()
        
        // Cases are tried top to bottom and the first match wins, so a Class or KClass becomes its
        // name string before any later case can inspect it, and an enum serializes as its constant
        // name, e.g. RED.
        return when {
            obj is java.lang.Class<*> -> JsonPrimitive(obj.name)
            obj is kotlin.reflect.KClass<*> -> JsonPrimitive(obj.java.name)
            clazz.isBigDecimal() -> JsonPrimitive(obj as BigDecimal)
            clazz.isEnum -> JsonPrimitive((obj as Enum<*>).name)
            clazz.isBoolean() -> JsonPrimitive(obj as Boolean)
            clazz.isInt() -> JsonPrimitive(obj as Int)
            clazz.isLong() -> JsonPrimitive(obj as Long)
            clazz.isShort() -> JsonPrimitive(obj as Short)
            clazz.isFloat() -> JsonPrimitive(obj as Float)
            clazz.isDouble() -> JsonPrimitive(obj as Double)
            clazz.isString() -> JsonPrimitive(obj as String)
            clazz.isIterable() -> {
                val jsonArray = JsonArray()
                (obj as Iterable<*>).forEach { value -> 
                    jsonArray.push(serializeToJson(value)) 
                }
                jsonArray
            }
            clazz.isArray -> {
                val jsonArray = JsonArray()
                // Read through reflection, so primitive arrays such as IntArray work too.
                (0 until java.lang.reflect.Array.getLength(obj)).forEach { index ->
                    jsonArray.push(serializeToJson(java.lang.reflect.Array.get(obj, index)))
                }
                jsonArray
            }
            // Keys go through toString, so a map {1=true} becomes an object with the key "1".
            clazz.isMap() -> {
                val jsonObject = JsonObject()
                (obj as Map<*, *>).forEach { (key: Any?, value: Any?) -> 
                    jsonObject.put(key.toString(), serializeToJson(value)) 
                }
                jsonObject
            }
            else -> {
                val jsonObject = JsonObject()

                // handle all annotated fields
                val allFields = clazz.getAllFields()
                val jsonSerializedFields = allFields.filter {
                    it.isAnnotationPresent(JsonSerialize::class.java)
                }.associate { field ->
                    field to field.getAnnotation(JsonSerialize::class.java)
                }

                // annotations on properties sit on synthetic "<name>$annotations" methods
                val allMethods = clazz.getAllMethods()
                val jsonSerializedMethods = allMethods.filter {
                    it.isAnnotationPresent(JsonSerialize::class.java)
                }.associate { method ->
                    val fieldName = method.name.split("\$annotations")[0]
                    // A method named id$annotations splits to id, and findField looks up that
                    // name; a null result is skipped below.
                    clazz.findField(fieldName) to method.getAnnotation(JsonSerialize::class.java)
                }

                // When a field is in both maps, Kotlin's map plus keeps the right-hand entry, so
                // the method annotation's name wins.
                val jsonSerialized = jsonSerializedFields + jsonSerializedMethods
                jsonSerialized.forEach { (field, jsonSerialize) ->
                    field?.let {
                        val isAccessible = field.isAccessible
                        // The flag is forced on only for the read and then restored, so the field
                        // is left as it was found.
                        field.isAccessible = true
                        jsonObject.put(jsonSerialize.value, serializeToJson(field[obj]))
                        field.isAccessible = isAccessible
                    }
                }
                jsonObject
            }
        }
    }

    override fun serializeToString(obj: Any?): String {
        return serializeToJson(obj).toString()
    }
}
