package com.torlatro.android.entities

interface UserConfig {
    val userInfo: UserInfo
    val userInfoHash: String
    val transactionConfigHash: String
    val transactionConfig: TransactionConfig
}
