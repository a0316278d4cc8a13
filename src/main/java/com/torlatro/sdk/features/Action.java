/*
 * A parcelable action that names the feature it belongs to.
 */
package com.torlatro.sdk.features;

import android.os.Parcelable;

public interface Action extends Parcelable {
   String getFeatureId();
}
