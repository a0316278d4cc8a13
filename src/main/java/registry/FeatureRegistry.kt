package registry

import com.torlatro.sdk.features.FeatureConf
import routing.Tracker

/**
 * The features the SDK's activity can open, by feature id, and the tracker of their events.
 */
object FeatureRegistry {
    private val features = LinkedHashMap<String, FeatureConf>()
    private var initialized = false

    @Volatile
    var tracker: Tracker? = null

    @Synchronized
    fun register(featureId: String, feature: FeatureConf) {
        features[featureId] = feature
        if (initialized) feature.start()
    }

    @Synchronized
    fun features(): Map<String, FeatureConf> = features.toMap()

    /** Starts the registered features, once. */
    @Synchronized
    fun initialize() {
        if (!initialized) {
            initialized = true
            features.values.forEach(FeatureConf::start)
        }
    }
}
