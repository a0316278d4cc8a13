package analytics.dispatch

import logging.Logger

private const val ANALYTICS = "Analytics"

private val analyticsLogger = Logger.create(ANALYTICS)

/**
 * The analytics log category.
 */
internal val Logger.Companion.analytics: Logger
    get() = analyticsLogger

/**
 * The analytics category under a tag of its own.
 */
internal fun Logger.withTag(tag: String): Logger = Logger.create("$ANALYTICS:$tag")
