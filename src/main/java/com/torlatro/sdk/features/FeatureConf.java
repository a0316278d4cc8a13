/*
 * A feature with start and stop hooks that supplies a screen and its prerequisites for each
 * action.
 */
package com.torlatro.sdk.features;

import androidx.fragment.app.Fragment;

import permission.Prerequisite;

import java.util.List;

public interface FeatureConf {
   void start();

   void stop();

   Fragment screen(Action action);

   List<Prerequisite> requirements(Action action);
}
