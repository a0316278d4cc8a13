/*
 * Sealed root of the specs that startAuthTask accepts.
 */
package com.zalsavel.android.auth

sealed class AuthTaskSpec
