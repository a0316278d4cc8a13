package com.zalsavel.android.auth.tasks

import android.app.Activity
import com.zalsavel.android.auth.dto.OAuthStateDto
import com.zalsavel.android.auth.fromBase64
import com.zalsavel.android.auth.model.AuthData
import com.zalsavel.android.auth.toBase64
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.serialization.JsonDeserializer
import com.zalsavel.android.serialization.JsonSerializer
import java.util.UUID
import kotlin.reflect.KClass

/**
 * What the sign-in redirect brings back: the authorization code and the state sent with the
 * authorize request.
 */
internal class OAuthParams(val code: String, val state: OAuthState)

/**
 * The OAuth state: which task to resume (rebuilt from its type when the process was restarted)
 * and which activity started it. It travels as base64url JSON.
 */
internal class OAuthState(
    val taskId: String,
    val taskType: KClass<out AbstractAuthTask<*>>,
    val callingActivityClass: KClass<out Activity>,
    private val nonce: String = UUID.randomUUID().toString()
) {
    fun encode(): String =
        JsonSerializer.serializeToString(OAuthStateDto(taskId, taskType.java.name, callingActivityClass.java.name, nonce)).toBase64()

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun decode(state: String): OAuthState {
            val dto = JsonDeserializer.create().deserialize(state.fromBase64(), OAuthStateDto::class)
            return OAuthState(
                dto.taskId,
                Class.forName(dto.taskType).kotlin as KClass<out AbstractAuthTask<*>>,
                Class.forName(dto.callingActivityClass).kotlin as KClass<out Activity>,
                dto.nonce
            )
        }
    }
}

class RestoredAuthTaskResultInfo(
    val authTaskResult: Result<AuthData, Throwable>,
    val authTaskType: AuthTaskType,
    val hostActivity: Class<out Activity>
)
