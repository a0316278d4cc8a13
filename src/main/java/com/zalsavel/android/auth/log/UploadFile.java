/*
 * Single-method contract for uploading a file under a name and media type to a destination,
 * returning Unit on success or the failure Throwable.
 */
package com.zalsavel.android.auth.log;

import kotlin.Unit;

import com.zalsavel.android.core.data.result.Result;

import java.io.File;

import http.MediaType;

public interface UploadFile {

    Result<Unit, Throwable> invoke(String destination, File file, String fileName, MediaType mediaType);
}
