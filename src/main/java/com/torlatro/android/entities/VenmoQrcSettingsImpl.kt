/*
 * Private data class that stores two flags and returns them through the VenmoQrcSettings getter
 * methods.
 */
package com.torlatro.android.entities

private data class VenmoQrcSettingsImpl(
    private val enabled: Boolean,
    private val checkoutEnabled: Boolean
) : VenmoQrcSettings {
    override fun isEnabled() = enabled
    override fun isCheckoutEnabled() = checkoutEnabled
}
