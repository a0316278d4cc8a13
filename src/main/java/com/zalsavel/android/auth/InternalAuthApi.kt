package com.zalsavel.android.auth

/**
 * Marks API that is public for the SDK's own modules and tests, not for apps.
 */
@MustBeDocumented
annotation class InternalAuthApi
