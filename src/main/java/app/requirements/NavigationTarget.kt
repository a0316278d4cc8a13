package app.requirements

/**
 * Where RequirementsFragment went to meet a prerequisite, until its result comes back.
 */
internal sealed class NavigationTarget {
    object RequestPermission : NavigationTarget()
}
