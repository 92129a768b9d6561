package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.resolver.PointSequenceWrapper;
import com.luciad.util.identity.Identity;
import com.luciad.view.ILcdView;

import java.util.Map;

/**
 * Runnable that creates a {@link PointSequenceWrapper} and stores it in the first element
 * of the given array.
 */
class ElevationProviderInitializer implements Runnable {
  final Identity[] providers;
  final ILcdView view;
  final Map styleMap;
  final Map pointMap;
  final ILcyLucyEnv settings;

  ElevationProviderInitializer(Identity[] aProviders, ILcdView aView, Map aStyleMap, Map aPointMap, ILcyLucyEnv aSettings) {
    providers = aProviders;
    view = aView;
    styleMap = aStyleMap;
    pointMap = aPointMap;
    settings = aSettings;
  }

  /**
   * The result is handed back through the shared array. The caller must pass an array with at
   * least one element and read index 0 after this runs.
   */
  public void run() {
    providers[0] = new PointSequenceWrapper(view, styleMap, pointMap, settings);
  }
}
