package core

class FeatureNotFoundException(val featureId: String, message: String) : RuntimeException(message)
