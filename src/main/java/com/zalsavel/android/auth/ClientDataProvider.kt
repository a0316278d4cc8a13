package com.zalsavel.android.auth

import com.zalsavel.android.auth.dto.ClientInfo

internal class ClientDataProvider(configuration: TorlatroAuth.Configuration) {
    val clientInfo = ClientInfo(configuration.appName, configuration.appLocale.toLanguageTag())
}
