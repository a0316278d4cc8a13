package signature

/**
 * A captured signature: its strokes in drawing order, each a list of (x, y, time in ms) points.
 */
data class SignatureData(val strokes: List<List<Triple<Int, Int, Long>>>)
