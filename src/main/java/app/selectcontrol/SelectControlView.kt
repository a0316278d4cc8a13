/*
 * Builds a checkable row from an inflated layout that holds a label, a hint text and an indicator
 * image, and takes its initial state from XML attributes through ComponentAttributes. Construction
 * reads the attributes, inflates the layout, then applies the attributes. Later checked changes
 * come from performClick or setChecked and pass through setCheckedAction, which notifies
 * listeners, shows or hides the indicator and refreshes the drawable state. The error flag chooses
 * which of the two stored descriptions becomes the accessibility text, and it also adds a custom
 * drawable state. Child views are looked up by id on each access rather than cached.
 */
package app.selectcontrol

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Checkable
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.zalsavel.ui.components.selectcontrol.CheckableImageView
import extensions.setVisible
import extensions.updateLayout
import resources.R

/**
 * Checkable composite view with a label, a hint text and a checked indicator.
 */
open class SelectControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Checkable {

    private lateinit var componentAttributes: ComponentAttributes

    private var checked = false
    private var errorState = false

    private var defaultContentDescription: String? = null
    private var errorContentDescription: String? = null
    /**
     * Text used for the accessibility node; only the description setters write it, choosing the
     * default or the error text according to errorState.
     */
    private var contentDescription: String? = null

    private var hintText: String? = null
    private var labelText: String? = null

    private val listeners: MutableList<OnCheckedChangeListener> = mutableListOf()

    /**
     * Order matters: the layout must be inflated before applyAttributes, because its setters look
     * up the child views by id.
     */
    init {
        readAttributes(attrs)
        inflateLayout(context)
        applyAttributes()
    }

    private fun inflateLayout(context: Context) {
        View.inflate(context, R.layout.select_control, this)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.SelectControlComponent).let {
            componentAttributes = ComponentAttributes(it)
        }
    }

    private fun applyAttributes() {
        componentAttributes.getLabelText().also { setLabelText(it) }
        componentAttributes.getHintText().also { setHintText(it) }
        componentAttributes.getDefaultContentDescription().also { setDefaultContentDescription(it) }
        componentAttributes.getErrorContentDescription().also { setErrorContentDescription(it) }
        // Applied after both descriptions are stored, so the current description matches the
        // initial error state.
        componentAttributes.isErrorState().also { setErrorState(it) }
        // Sets the field directly, so no listeners are called and no drawable refresh happens
        // during construction.
        componentAttributes.isChecked().also { setIsChecked(it) }
        componentAttributes.isEnabled().also { isEnabled = it }
        componentAttributes.isClickable().also { isClickable = it }
        isFocusable = true
        // Uses the default animated = true, so a control declared checked starts its indicator
        // animation once on creation.
        toggleIndicatorVisibility()
        updateLayout()
    }

    /**
     * Does nothing when the state is unchanged, so repeated setChecked(true) calls neither notify
     * listeners nor restart the animation. Listeners run before the indicator and the drawable
     * state are updated.
     */
    private fun setCheckedAction(checked: Boolean, anim: Boolean = true) {
        if (this.checked != checked) {
            this.checked = checked
            listeners.forEach { it.onCheckedChanged(this, this.checked) }
            toggleIndicatorVisibility(animated = anim)

            refreshDrawableState()
        }
    }

    private fun setIsChecked(checked: Boolean) {
        this.checked = checked
    }

    fun addOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        listeners.add(onCheckedChangeListener)
    }

    fun removeOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        listeners.remove(onCheckedChangeListener)
    }

    fun getHintText(): CharSequence? {
        return getSelectControlHintText().text
    }

    val selectControlBackground: RelativeLayout get() {
        return findViewById(R.id.select_control_background)
    }

    fun getSelectControlHintText(): AppCompatTextView {
        return findViewById(R.id.select_control_hintText)
    }

    val selectControlIndicator: CheckableImageView get() {
        return findViewById(R.id.select_control_indicator)
    }

    fun getSelectControlLabel(): AppCompatTextView {
        return findViewById(R.id.select_control_label)
    }

    /**
     * Called from applyAttributes and from setCheckedAction; it starts the animation only when the
     * indicator becomes visible and animated is true.
     */
    open fun toggleIndicatorVisibility(animated: Boolean = true) {
        if (!checked) {
            selectControlIndicator.visibility = View.GONE
        } else {
            selectControlIndicator.visibility = View.VISIBLE
            if (animated) (selectControlIndicator.drawable as AnimatedVectorDrawableCompat?)?.start()
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves two extra slots for the error and checked states that may be merged below.
        val drawableState: IntArray = super.onCreateDrawableState(extraSpace + 2)
        if (errorState) {
            mergeDrawableStates(drawableState, errorDrawableState)
        }
        if (isChecked) {
            mergeDrawableStates(drawableState, checkedDrawableState)
        }

        return drawableState
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent?) {
        super.onInitializeAccessibilityEvent(event)
        event?.isChecked = isChecked
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        info?.isCheckable = true
        info?.isChecked = isChecked
        // Falls back in order: a null description uses the label, and with both null it uses the
        // runtime class's simple name, e.g. "SelectControlView".
        info?.text = contentDescription ?: labelText ?: this::class.simpleName
    }

    override fun performClick(): Boolean {
        this.let {
            // Toggles before calling super, so click listeners run by super already see the new
            // checked state.
            toggle()
        }
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        setCheckedAction(checked)
    }

    fun setCheckedWithoutAnim(checked: Boolean) {
        setCheckedAction(checked, anim = false)
    }

    /**
     * The current description follows the error state: each setter shows its text only in its own
     * state.
     */
    fun setDefaultContentDescription(defaultContentDescription: String?) {
        this.defaultContentDescription = defaultContentDescription
        if (!errorState) contentDescription = defaultContentDescription
    }

    fun setErrorContentDescription(errorContentDescription: String?) {
        this.errorContentDescription = errorContentDescription
        if (errorState) contentDescription = errorContentDescription
    }

    fun setErrorState(errorState: Boolean) {
        this.errorState = errorState
        if (errorState) {
            // Re-applying the stored description through its setter updates contentDescription to
            // match the new state.
            setErrorContentDescription(errorContentDescription)
        } else {
            setDefaultContentDescription(defaultContentDescription)
        }
        refreshDrawableState()
    }

    fun setHintText(hintText: String?) {
        this.hintText = hintText
        getSelectControlHintText().text = hintText
        // The visibility flag is false for null or empty text, e.g. "" gives false.
        getSelectControlHintText().setVisible(!hintText.isNullOrEmpty())
    }

    fun setLabelText(labelText: String?) {
        this.labelText = labelText
        getSelectControlLabel().text = labelText
        getSelectControlLabel().setVisible(!labelText.isNullOrEmpty())
    }

    override fun toggle() {
        // Goes through setChecked, so a toggle always animates the indicator when the control
        // becomes checked.
        isChecked = !checked
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: View?, checkedState: Boolean)
    }

    companion object {
        private val errorDrawableState = intArrayOf(R.attr.stateError)

        private val checkedDrawableState = intArrayOf(android.R.attr.state_checked)
    }

}
