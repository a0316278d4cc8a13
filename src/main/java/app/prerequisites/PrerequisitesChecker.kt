package app.prerequisites

import permission.Prerequisite

/**
 * Tells which prerequisites are still unmet.
 */
interface PrerequisitesChecker {
    fun initialize()

    /** The unmet ones of prerequisites, in their order. */
    suspend fun evaluate(prerequisites: List<Prerequisite>): List<Prerequisite>
}
