package di

import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's service lookup: the host registers each service under its type, and the components
 * look it up by that type.
 */
object ServiceLocator {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    /**
     * Throws IllegalArgumentException when no service is registered under the type.
     */
    fun <T : Any> locate(type: Class<T>): T =
        type.cast(services[type] ?: throw IllegalArgumentException("No service registered for ${type.name}"))
}
