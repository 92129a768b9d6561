package com.luciad.internal.lucy.map.edit;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayer;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>Enables or disables snapping per layer, with a default for layers without an explicit setting.</p>
 *
 */
public final class SnapTargetRegistry {

  /**
   * Weak keys, so a setting does not keep its layer alive and disappears once the layer is
   * collected.
   */
  private final Map<ILcdLayer, Boolean> enabledByView;
  private boolean defaultEnabled;

  /**
   * One registry per ILcyLucyEnv, created on first request with snapping enabled by default.
   */
  public static SnapTargetRegistry getInstance(ILcyLucyEnv aLucyEnv) {
    SnapTargetRegistry instance = aLucyEnv.getService(SnapTargetRegistry.class);
    if (instance == null) {
      instance = new SnapTargetRegistry(true);
      aLucyEnv.addService(instance);
    }
    return instance;
  }

  public SnapTargetRegistry(boolean aDefaultEnabled) {
    defaultEnabled = aDefaultEnabled;
    enabledByView = new WeakHashMap<ILcdLayer, Boolean>();
  }

  public void setDefaultEnabled(boolean aDefaultEnabled) {
    defaultEnabled = aDefaultEnabled;
  }

  public boolean isEnabledFor(ILcdLayer aLayer) {
    Boolean value = enabledByView.get(aLayer);
    // An explicit per-layer setting wins, so setDefaultEnabled only affects layers without one.
    return value == null ? defaultEnabled : value;
  }

  public void setEnabledFor(ILcdLayer aLayer, boolean aEnabled) {
    enabledByView.put(aLayer, aEnabled);
  }
}
