/*
 * Reads the select control's styled attributes once, at construction, into plain fields and then
 * recycles the array, so the getters afterwards only return the stored copies. When an attribute
 * is absent, the booleans keep their field initial values (unchecked, clickable, enabled, not in
 * error), and the four strings stay null.
 */
package app.selectcontrol

import android.content.res.TypedArray
import resources.R

/**
 * Takes ownership of the passed array: the constructor recycles it, so callers must not read from
 * it afterwards.
 */
internal class ComponentAttributes(attrsTypedArray: TypedArray) {

    private var checked = false
    private var clickable = true
    private var enabled = true
    private var errorState = false

    private var defaultContentDescription: String? = null
    private var errorContentDescription: String? = null

    private var hintText: String? = null
    private var labelText: String? = null

    private val attributes: TypedArray = attrsTypedArray

    init {
        try {
            attributes.apply {
                labelText = getString(R.styleable.SelectControlComponent_labelText)
                hintText = getString(R.styleable.SelectControlComponent_hintText)
                enabled = getBoolean(R.styleable.SelectControlComponent_enabled, enabled)
                errorState = getBoolean(R.styleable.SelectControlComponent_errorState, errorState)
                checked = getBoolean(R.styleable.SelectControlComponent_checked, checked)
                clickable = getBoolean(R.styleable.SelectControlComponent_clickable, clickable)
                defaultContentDescription = getString(R.styleable.SelectControlComponent_defaultContentDescription)
                errorContentDescription = getString(R.styleable.SelectControlComponent_errorContentDescription)
            }
        } finally {
            // Runs even when a read throws, so the array is recycled in every case.
            attrsTypedArray.recycle()
        }
    }

    fun isChecked(): Boolean = checked

    fun isClickable(): Boolean = clickable

    fun isEnabled(): Boolean = enabled

    fun isErrorState(): Boolean = errorState

    fun getLabelText(): String? = labelText

    fun getHintText(): String? = hintText

    fun getDefaultContentDescription(): String? {
        return defaultContentDescription
    }

    fun getErrorContentDescription(): String? {
        return errorContentDescription
    }

    /**
     * Equality and the hash code depend only on the wrapped array reference, not on the values
     * read from it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComponentAttributes) return false
        if (attributes != other.attributes) return false
        return true
    }

    override fun hashCode(): Int {
        return attributes.hashCode()
    }

    override fun toString(): String {
        return "SelectControlComponentAttributes(attrsTypedArray=$attributes)"
    }

}
