package com.zalsavel.android.serialization.annotations

/**
 * The JSON key a field is written under. In Kotlin, an annotated property puts it on its backing
 * field.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonSerialize(val value: String)
