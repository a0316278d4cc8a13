package core

/**
 * An event a screen reports; trackers record it under its class's simple name.
 */
interface TrackableEvent
