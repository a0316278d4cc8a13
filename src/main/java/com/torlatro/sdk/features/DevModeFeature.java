/*
 * Supplies a developer-mode screen and its prerequisites for a given action.
 */
package com.torlatro.sdk.features;

import androidx.fragment.app.Fragment;

import permission.Prerequisite;

import java.util.List;

public interface DevModeFeature {
   Fragment devModeScreen(Action action);

   List<Prerequisite> devModeRequirements(Action action);
}
