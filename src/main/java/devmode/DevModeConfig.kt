package devmode

/**
 * Dev mode: features that implement DevModeFeature show their dev-mode screen and prerequisites.
 */
object DevModeConfig {
    @Volatile
    private var enabled = false

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
