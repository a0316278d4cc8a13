/*
 * Property delegate returning the located service, or null when ServiceLocator.locate throws
 * IllegalArgumentException.
 */
package com.zalsavel.android.auth

import kotlin.reflect.KProperty

@InternalAuthApi
class NullableServiceLocatorDelegate<out T : Any>(private val type: Class<out T>) {
    operator fun getValue(
        thisRef: Any?,
        property: KProperty<*>
    ): T? {
        return try {
            ServiceLocator.locate(type)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
