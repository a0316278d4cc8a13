package triggers

/**
 * Why the user is asked to sign in: the scopes the access token must carry afterwards.
 */
class AuthenticationTrigger(val scopes: List<String>)
