package logs

import logging.Logger

private val cardReaderLogger = Logger.create("CardReader")

/**
 * The card reader's log category.
 */
val Logger.Companion.cardReader: Logger
    get() = cardReaderLogger
