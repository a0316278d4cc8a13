package keys

/**
 * The keypad's keys other than the digits.
 */
enum class KeypadKeyType {
    DECIMAL,
    DOUBLE_ZERO,
    ADD,
    BACK,
}
