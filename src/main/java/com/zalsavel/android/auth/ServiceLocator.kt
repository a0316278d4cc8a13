package com.zalsavel.android.auth

import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's registry of shared instances, keyed by the type they are looked up by.
 */
object ServiceLocator {
    val services: MutableMap<Class<*>, MutableList<ServiceInfo>> = ConcurrentHashMap()

    /**
     * The registered instance of type with the highest priority; IllegalArgumentException when
     * none is registered.
     */
    fun <T : Any> locate(type: Class<T>): T {
        val info = services[type]?.maxByOrNull { it.priority }
            ?: throw IllegalArgumentException("No ${type.name} registered")
        return type.cast(info.service)
    }
}

class ServiceInfo(val priority: Int, val service: Any)
