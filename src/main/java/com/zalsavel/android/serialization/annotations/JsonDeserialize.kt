package com.zalsavel.android.serialization.annotations

/**
 * The JSON key a constructor parameter is read from. A class is deserialized through the
 * constructor whose parameters all carry it.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonDeserialize(val value: String)
