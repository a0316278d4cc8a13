package com.zalsavel.android.core.data.result

/**
 * The outcome of an operation: a Success holding its value or a Failure holding its error.
 */
sealed class Result<out V, out E>

class Success<out V>(val value: V) : Result<V, Nothing>()

class Failure<out E>(val error: E) : Result<Nothing, E>()

fun <V> V.asSuccess(): Result<V, Nothing> = Success(this)

fun <E> E.asFailure(): Result<Nothing, E> = Failure(this)
