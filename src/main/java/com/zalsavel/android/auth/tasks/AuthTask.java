/*
 * Declares a task with an id whose result, AuthData or a Throwable, is delivered to a registered
 * listener function.
 */
package com.zalsavel.android.auth.tasks;

import com.zalsavel.android.auth.model.AuthData;
import com.zalsavel.android.core.data.result.Result;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AuthTask {

    void registerResultListener(Function1<? super Result<AuthData, ? extends Throwable>, Unit> listener);

    String getTaskId();
}
