package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.height.TLcyViewHeightProvider;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.util.Map;

/**
 * Runnable that creates a {@link TLcyViewHeightProvider} on the layers of a view and stores it in
 * the first element of the given array.
 */
class ElevationProviderInitializer<T extends ILcdView & ILcdLayered> implements Runnable {
  final ILcdHeightProvider[] providers;
  final T view;
  final Map styleMap;
  final Map pointMap;
  final ILcyLucyEnv settings;

  ElevationProviderInitializer(ILcdHeightProvider[] aProviders, T aView, Map aStyleMap, Map aPointMap, ILcyLucyEnv aSettings) {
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
    providers[0] = new TLcyViewHeightProvider<>(view, styleMap, pointMap, settings);
  }
}
