package http

enum class HttpMethod {
    GET,
    POST
}
