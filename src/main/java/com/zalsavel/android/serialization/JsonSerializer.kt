package com.zalsavel.android.serialization

/**
 * Class for json serialization, can handle JsonSerialize annotations
 */
interface JsonSerializer {
    /**
     * Serialize an object to a JsonElement
     * @param obj converted to a JsonElement
     * @return the json representation of the object
     */
    fun serializeToJson(obj: Any?): JsonElement

    /**
     * Serialize an object to a json string
     * @param obj converted to a json string
     * @return the json string representation of the object
     */
    fun serializeToString(obj: Any?): String

    companion object {
        /**
         * Create a serializer
         * @return the serializer
         */
        fun create(): JsonSerializer {
            // Each call returns a new instance.
            return JsonSerializerImpl()
        }

        /**
         * Serialize an object to a json string one time
         * @param obj converted to a json string
         * @return the json string representation of the object
         */
        fun serializeToString(obj: Any): String {
            // Unlike the instance method, obj must be non-null here. A throwaway serializer is
            // created for this single call.
            return create().serializeToJson(obj).toString()
        }
    }
}
