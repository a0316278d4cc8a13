package com.zalsavel.android.auth.log

import com.zalsavel.android.auth.toException
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.asFailure
import com.zalsavel.android.core.data.result.asSuccess
import http.HttpClient
import http.HttpMethod
import http.MediaType
import http.buildRequest
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.io.File
import java.io.IOException

/**
 * Uploads a file as multipart form data (part "file"), signed in with accessToken.
 */
internal class HttpUploadFile(private val httpClient: HttpClient, private val accessToken: String) : UploadFile {
    override fun invoke(destination: String, file: File, fileName: String, mediaType: MediaType): Result<Unit, Throwable> = try {
        val response = httpClient.executeRequest(buildRequest {
            url(destination.toHttpUrl())
            method(HttpMethod.POST)
            header("Authorization", "Bearer $accessToken")
            multipart {
                multipart {
                    name = "file"
                    this.file = file
                    this.fileName = fileName
                    contentType = mediaType
                }
            }
        })
        if (response.isSuccessful()) Unit.asSuccess() else response.toException().asFailure()
    } catch (e: IOException) {
        e.asFailure()
    }
}
