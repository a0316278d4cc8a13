package http

@DslMarker
annotation class JFHttpDsl

@RequiresOptIn
annotation class JFHttpExperimental
