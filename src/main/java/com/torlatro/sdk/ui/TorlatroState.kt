package com.torlatro.sdk.ui

enum class TorlatroState {
    INITIAL
}
