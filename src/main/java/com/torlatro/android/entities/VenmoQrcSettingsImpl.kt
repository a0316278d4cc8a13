package com.torlatro.android.entities

/**
 * File-private; equals and hashCode cover both flags, so two instances match only when both flags
 * agree.
 */
private data class VenmoQrcSettingsImpl(
    override val isEnabled: Boolean,
    override val isCheckoutEnabled: Boolean
) : VenmoQrcSettings
