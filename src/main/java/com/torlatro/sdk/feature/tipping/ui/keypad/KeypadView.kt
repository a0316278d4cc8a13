/*
 * Builds a numeric keypad from the tipping_keypad_view layout: ten digit keys, a decimal key, a
 * double-zero key and one action button whose icon and reported key switch between add, back and
 * none. Every click becomes a KeypadKey passed to a single KeypadPressListener that is looked up
 * at click time, so the listener may be set after construction and presses before that are
 * dropped. The init block finds all views before calling initDrawables, which sets the action
 * icons and the action listener. setKeypadMode picks which extra key shows, while setModeEnabled,
 * setActionEnabled and setEnabled change enabled and clickable state separately.
 */
package com.torlatro.sdk.feature.tipping.ui.keypad

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import keys.KeypadKeyType
import keypad.KeypadKey
import keypad.KeypadPressListener
import themes.ThemeAttributes
import themes.ThemeHelper
import cardreader.R

@SuppressLint("SetTextI18n")
class KeypadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Chooses the action button's icon, content description and the key it reports; NONE hides the
     * icons and the button.
     */
    enum class KeypadAction {
        NONE,
        BACK,
        ADD,
    }

    /**
     * The action button contains both icon views, which are looked up inside it rather than in the
     * whole layout.
     */
    private val actionButton: View
    private val actionIcon: ImageView
    private val actionPlusIcon: ImageView
    private val decimalKey: View
    private val doubleZeroKey: View
    private val zeroKey: View
    private val oneKey: View
    private val twoKey: View
    private val threeKey: View
    private val fourKey: View
    private val fiveKey: View
    private val sixKey: View
    private val sevenKey: View
    private val eightKey: View
    private val nineKey: View
    private val doubleZeroText: TextView
    private val decimalText: TextView

    /**
     * Built by initDrawables during init, so they are set before any public method can run.
     */
    private lateinit var backDrawable: StateListDrawable
    private lateinit var addToCartDrawable: StateListDrawable
    private lateinit var addToCartPlusDrawable: StateListDrawable

    init {
        View.inflate(context, R.layout.tipping_keypad_view, this)

        actionButton = findViewById(R.id.keypad_action_button)
        actionIcon = actionButton.findViewById(R.id.keypad_action_icon)
        actionPlusIcon = actionButton.findViewById(R.id.keypad_action_plus_icon)
        decimalKey = findViewById(R.id.keypad_decimal_key)
        decimalText = decimalKey.findViewById(R.id.keypad_key_label)
        doubleZeroKey = findViewById(R.id.keypad_double_zero_key)
        doubleZeroText = doubleZeroKey.findViewById(R.id.keypad_key_label)
        zeroKey = findViewById(R.id.keypad_key_0)
        oneKey = findViewById(R.id.keypad_key_1)
        twoKey = findViewById(R.id.keypad_key_2)
        threeKey = findViewById(R.id.keypad_key_3)
        fourKey = findViewById(R.id.keypad_key_4)
        fiveKey = findViewById(R.id.keypad_key_5)
        sixKey = findViewById(R.id.keypad_key_6)
        sevenKey = findViewById(R.id.keypad_key_7)
        eightKey = findViewById(R.id.keypad_key_8)
        nineKey = findViewById(R.id.keypad_key_9)

        // Each digit key gets the same digit as its label text, the label's description and the
        // key's description, and reports KeypadKey with that digit.
        zeroKey.findViewById<TextView>(R.id.keypad_key_label).text = "0"
        zeroKey.findViewById<TextView>(R.id.keypad_key_label).contentDescription = "0"
        zeroKey.contentDescription = "0"
        setKeyClickListener(zeroKey, KeypadKey(0))
        oneKey.findViewById<TextView>(R.id.keypad_key_label).text = "1"
        oneKey.findViewById<TextView>(R.id.keypad_key_label).contentDescription = "1"
        oneKey.contentDescription = "1"
        setKeyClickListener(oneKey, KeypadKey(1))
        twoKey.findViewById<TextView>(R.id.keypad_key_label).text = "2"
        twoKey.findViewById<TextView>(R.id.keypad_key_label).contentDescription = "2"
        twoKey.contentDescription = "2"
        setKeyClickListener(twoKey, KeypadKey(2))
        threeKey.findViewById<TextView>(R.id.keypad_key_label).text = "3"
        threeKey.findViewById<TextView>(R.id.keypad_key_label).contentDescription = "3"
        threeKey.contentDescription = "3"
        setKeyClickListener(threeKey, KeypadKey(3))
        fourKey.findViewById<TextView>(R.id.keypad_key_label).text = "4"
        fourKey.findViewById<TextView>(R.id.keypad_key_label).contentDescription = "4"
        fourKey.contentDescription = "4"
        setKeyClickListener(fourKey, KeypadKey(4))
        fiveKey.findViewById<TextView>(R.id.keypad_key_label).text = "5"
        fiveKey.findViewById<TextView>(R.id.keypad_key_label).contentDescription = "5"
        fiveKey.contentDescription = "5"
        setKeyClickListener(fiveKey, KeypadKey(5))
        sixKey.findViewById<TextView>(R.id.keypad_key_label).text = "6"
        sixKey.findViewById<TextView>(R.id.keypad_key_label).contentDescription = "6"
        sixKey.contentDescription = "6"
        setKeyClickListener(sixKey, KeypadKey(6))
        sevenKey.findViewById<TextView>(R.id.keypad_key_label).text = "7"
        sevenKey.findViewById<TextView>(R.id.keypad_key_label).contentDescription = "7"
        sevenKey.contentDescription = "7"
        setKeyClickListener(sevenKey, KeypadKey(7))
        eightKey.findViewById<TextView>(R.id.keypad_key_label).text = "8"
        eightKey.findViewById<TextView>(R.id.keypad_key_label).contentDescription = "8"
        eightKey.contentDescription = "8"
        setKeyClickListener(eightKey, KeypadKey(8))
        nineKey.findViewById<TextView>(R.id.keypad_key_label).text = "9"
        nineKey.findViewById<TextView>(R.id.keypad_key_label).contentDescription = "9"
        nineKey.contentDescription = "9"
        setKeyClickListener(nineKey, KeypadKey(9))

        // Runs after the view lookups above because it uses actionIcon, actionPlusIcon and
        // actionButton.
        initDrawables()

        // The separator comes from the default locale's currency format, for example "." for US
        // English or "," for German.
        val formatter =
            NumberFormat.getCurrencyInstance(Locale.getDefault()) as DecimalFormat
        decimalText.text = formatter.decimalFormatSymbols.decimalSeparator.toString()
        val metrics = decimalText.paint
        // Ascent is negative and descent positive, so the sum is usually negative; e.g. ascent -28
        // and descent 7 give -21, a negative top padding that moves the separator up toward the
        // digits' middle. toInt truncates toward zero, so -21.6 becomes -21.
        val padding = metrics.ascent() + metrics.descent()
        decimalText.setPadding(0, padding.toInt(), 0, 0)
        setKeyClickListener(decimalKey, KeypadKey(KeypadKeyType.DECIMAL))

        doubleZeroText.text = "00"
        // Gives the "00" key a spoken description from resources instead of the bare label.
        doubleZeroKey.contentDescription = context.getString(R.string.tipping_keypad_double_zero_description)
        setKeyClickListener(doubleZeroKey, KeypadKey(KeypadKeyType.DOUBLE_ZERO))
    }

    /**
     * Builds enabled and disabled versions of the add, plus and back icons and sets the action
     * button to its initial add state.
     */
    private fun initDrawables() {
        val addToCart =
            VectorDrawableCompat.create(resources, R.drawable.tipping_ic_add_to_cart, context.theme)!!
        val addToCartPlus =
            VectorDrawableCompat.create(resources, R.drawable.tipping_ic_add_to_cart_plus, context.theme)!!
        (addToCart.mutate() as VectorDrawableCompat).setTint(
            ResourcesCompat.getColor(resources, R.color.tipping_keypad_primary, context.theme),
        )
        (addToCartPlus.mutate() as VectorDrawableCompat).setTint(
            ResourcesCompat.getColor(resources, R.color.tipping_keypad_primary, context.theme),
        )
        val addToCartDisabled = VectorDrawableCompat.create(
            resources,
            R.drawable.tipping_ic_add_to_cart,
            context.theme,
        )!!
        val addToCartPlusDisabled = VectorDrawableCompat.create(
            resources,
            R.drawable.tipping_ic_add_to_cart_plus,
            context.theme,
        )!!
        (addToCartDisabled.mutate() as VectorDrawableCompat).setTint(
            ResourcesCompat.getColor(resources, R.color.tipping_keypad_secondary, context.theme),
        )
        (addToCartPlusDisabled.mutate() as VectorDrawableCompat).setTint(
            ResourcesCompat.getColor(resources, R.color.tipping_keypad_secondary, context.theme),
        )
        // Each state list shows the primary-tinted icon when state_enabled is set and the
        // secondary-tinted one when it is not; the minus sign marks the state as required to be
        // absent.
        addToCartDrawable = StateListDrawable()
        addToCartPlusDrawable = StateListDrawable()
        addToCartDrawable.addState(intArrayOf(android.R.attr.state_enabled), addToCart)
        addToCartPlusDrawable.addState(intArrayOf(android.R.attr.state_enabled), addToCartPlus)
        addToCartDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled),
            addToCartDisabled,
        )
        addToCartPlusDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled),
            addToCartPlusDisabled,
        )
        // The back icon resource depends on whether the theme is dark, checked again below to
        // choose its tint.
        val backIconRes = if (ThemeHelper.isDarkTheme(context.theme)) {
            R.drawable.tipping_ic_back_dark
        } else {
            R.drawable.tipping_ic_back_light
        }
        val backIcon = VectorDrawableCompat.create(
            resources,
            backIconRes,
            context.theme,
        )
        val backIconDisabled = VectorDrawableCompat.create(
            resources,
            backIconRes,
            context.theme,
        )!!
        (backIconDisabled.mutate() as VectorDrawableCompat).setTint(
            ResourcesCompat.getColor(resources, R.color.tipping_keypad_secondary, context.theme),
        )
        // Dark themes tint the back icon from the theme's keypadIconTint attribute, light themes
        // with the primary keypad color.
        if (ThemeHelper.isDarkTheme(context.theme)) {
            backIcon?.setTint(ThemeAttributes.resolve(context.theme, R.attr.keypadIconTint, 0))
        } else {
            backIcon?.setTint(ResourcesCompat.getColor(resources, R.color.tipping_keypad_primary, context.theme))
        }
        backDrawable = StateListDrawable()
        backDrawable.addState(intArrayOf(android.R.attr.state_enabled), backIcon)
        backDrawable.addState(intArrayOf(-android.R.attr.state_enabled), backIconDisabled)
        // At construction the icons get the plain enabled-tinted drawables, not the state lists,
        // so they only follow enabled state once setAction(ADD) swaps the state lists in.
        actionIcon.setImageDrawable(addToCart)
        actionPlusIcon.setImageDrawable(addToCartPlus)
        actionButton.contentDescription = context.getString(R.string.tipping_keypad_action_description)
        // The action button starts out reporting the ADD key.
        setKeyClickListener(actionButton, KeypadKey(KeypadKeyType.ADD))
    }

    private var keypadPressListener: KeypadPressListener? = null

    private fun setKeyClickListener(v: View, key: KeypadKey) {
        // The lambda reads keypadPressListener on each click, so a listener set later is used and
        // a null one ignores the click.
        v.setOnClickListener { keypadPressListener?.onKeyPressed(key) }
    }

    fun setKeyPadPressListener(keypadPressListener: KeypadPressListener) {
        this.keypadPressListener = keypadPressListener
    }

    /**
     * ADD and BACK replace the button's click listener so the reported key matches the shown icon;
     * NONE keeps the previous listener.
     */
    fun setAction(action: KeypadAction) {
        when (action) {
            KeypadAction.ADD -> {
                actionIcon.setImageDrawable(addToCartDrawable)
                actionPlusIcon.setImageDrawable(addToCartPlusDrawable)
                actionIcon.visibility = VISIBLE
                actionPlusIcon.visibility = VISIBLE
                actionIcon.contentDescription = context.getString(R.string.tipping_keypad_add_description)
                actionPlusIcon.contentDescription =
                    context.getString(R.string.tipping_keypad_add_description)
                setKeyClickListener(actionButton, KeypadKey(KeypadKeyType.ADD))
            }

            KeypadAction.BACK -> {
                actionIcon.setImageDrawable(backDrawable)
                actionIcon.visibility = VISIBLE
                // Only the main icon is used for back, so the plus icon is removed from layout.
                actionPlusIcon.visibility = GONE

                actionIcon.contentDescription = context.getString(R.string.tipping_keypad_back_description)

                setKeyClickListener(actionButton, KeypadKey(KeypadKeyType.BACK))
            }

            KeypadAction.NONE -> {
                actionIcon.setImageDrawable(null)
                actionPlusIcon.setImageDrawable(null)
                actionIcon.visibility = GONE
                actionPlusIcon.visibility = GONE
            }
        }

        // INVISIBLE keeps the button's space in the layout while hiding it and stopping its
        // touches.
        actionButton.visibility = if (action == KeypadAction.NONE) {
            INVISIBLE
        } else {
            VISIBLE
        }
    }

    enum class KeypadMode {
        DECIMAL,
        DOUBLE_ZERO,
    }

    /**
     * Exactly one of the two extra keys is visible; the other is GONE and takes no space.
     */
    fun setKeypadMode(mode: KeypadMode) {
        when (mode) {
            KeypadMode.DOUBLE_ZERO -> {
                doubleZeroKey.visibility = VISIBLE
                decimalKey.visibility = GONE
            }

            KeypadMode.DECIMAL -> {
                decimalKey.visibility = VISIBLE
                doubleZeroKey.visibility = GONE
            }
        }
    }

    /**
     * Both mode keys change together whichever one is visible, so a later setKeypadMode switch
     * keeps this state.
     */
    fun setModeEnabled(isEnabled: Boolean) {
        doubleZeroKey.isEnabled = isEnabled
        decimalKey.isEnabled = isEnabled
    }

    /**
     * Changes only the action button's enabled state, independent of the clickable flag set by
     * setEnabled.
     */
    fun setActionEnabled(isEnabled: Boolean) {
        actionButton.isEnabled = isEnabled
    }

    /**
     * Keys only lose clickability here, their enabled state and look stay as set.
     * setOnClickListener marks a view clickable, so a setAction(ADD or BACK) after
     * setEnabled(false) makes the action button clickable again.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        zeroKey.isClickable = enabled
        oneKey.isClickable = enabled
        twoKey.isClickable = enabled
        threeKey.isClickable = enabled
        fourKey.isClickable = enabled
        fiveKey.isClickable = enabled
        sixKey.isClickable = enabled
        sevenKey.isClickable = enabled
        eightKey.isClickable = enabled
        nineKey.isClickable = enabled
        actionButton.isClickable = enabled
        decimalKey.isClickable = enabled
        doubleZeroKey.isClickable = enabled
    }
}
