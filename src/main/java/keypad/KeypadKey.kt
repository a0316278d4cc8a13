package keypad

import keys.KeypadKeyType

/**
 * A key of the tip keypad: a digit from 0 to 9 or one of the other key types.
 */
data class KeypadKey private constructor(val digit: Int?, val type: KeypadKeyType?) {
    constructor(digit: Int) : this(digit, null)

    constructor(type: KeypadKeyType) : this(null, type)
}
