package com.torlatro.sdk.features;

/**
 * An action that decides the orientation lock of its screens.
 */
public interface OrientationLockAction extends Action {
   /**
    * @param orientationLocked whether the SDK's activity would lock to portrait
    * @return whether it locks to portrait
    */
   boolean lockPortraitOrientation(boolean orientationLocked);
}
