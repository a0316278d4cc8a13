package keypad

/**
 * Told of each key pressed on the keypad.
 */
fun interface KeypadPressListener {
    fun onKeyPressed(key: KeypadKey)
}
