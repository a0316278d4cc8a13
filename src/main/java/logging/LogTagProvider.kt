package logging

/**
 * Gives the tag that Logger.debug and Logger.error write under: the class's simple name.
 */
interface LogTagProvider {
    val logTag: String
        get() = javaClass.simpleName
}
