package modules

/**
 * The SDK's modules, looked up by a type they are or implement.
 */
class ModuleRegistry(private val modules: List<Any>) {
    fun getModule(type: Class<*>): Any? = modules.firstOrNull(type::isInstance)
}
