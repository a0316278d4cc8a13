/*
 * Bundles a user's info and transaction config with a hash string for each, behind the UserConfig
 * interface; the public factory function builds the private data class, so callers see only the
 * interface.
 */
package com.torlatro.android.entities

private data class UserConfigImpl(
    override val userInfo: UserInfo,
    override val userInfoHash: String,
    override val transactionConfigHash: String,
    override val transactionConfig: TransactionConfig
) : UserConfig

fun UserConfig(
    userInfo: UserInfo,
    userInfoHash: String,
    transactionConfigHash: String,
    transactionConfig: TransactionConfig
): UserConfig = UserConfigImpl(userInfo, userInfoHash, transactionConfigHash, transactionConfig)
