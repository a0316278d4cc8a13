package com.zalsavel.android.auth.storage

import android.content.Context
import android.content.SharedPreferences
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.asFailure
import com.zalsavel.android.core.data.result.asSuccess
import java.io.IOException

/**
 * The SDK's persisted state (tokens, user config, ids), in private shared preferences. Writes go
 * through a transaction, so related values change together or not at all.
 */
internal class AuthStorage(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences("torlatro-auth", Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)

    fun beginTransaction() = Transaction(preferences.edit())

    class Transaction internal constructor(private val editor: SharedPreferences.Editor) {
        private val failureListeners = mutableListOf<(Throwable) -> Unit>()

        fun putString(key: String, value: String) {
            editor.putString(key, value)
        }

        fun remove(key: String) {
            editor.remove(key)
        }

        fun registerFailureListener(listener: (Throwable) -> Unit) {
            failureListeners += listener
        }

        /**
         * Writes every change at once; on failure the listeners hear of it before it is returned.
         */
        fun commit(): Result<Unit, Throwable> =
            if (editor.commit()) {
                Unit.asSuccess()
            } else {
                IOException("Auth storage could not be written").also { e -> failureListeners.forEach { it(e) } }.asFailure()
            }
    }
}

private const val CANONICAL_USER_UUID = "canonicalUserUuid"

internal fun AuthStorage.Transaction.applyCanonicalUserUuid(userUuid: String) = putString(CANONICAL_USER_UUID, userUuid)

internal fun AuthStorage.Transaction.applyDeleteCanonicalUserUuid() = remove(CANONICAL_USER_UUID)

internal fun AuthStorage.getCanonicalUserUuid(): String? = getString(CANONICAL_USER_UUID)
