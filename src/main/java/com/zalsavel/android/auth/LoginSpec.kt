/*
 * Root of the closed set of login task specs.
 */
package com.zalsavel.android.auth

sealed class LoginSpec : AuthTaskSpec()
