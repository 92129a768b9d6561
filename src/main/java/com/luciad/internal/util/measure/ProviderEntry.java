package com.luciad.internal.util.measure;

import com.luciad.util.measure.MeasureProvider;
import com.luciad.view.ILcdLayer;

/**
 * Wraps a {@link MeasureProvider}, and adds the {@link Layer} for which it was created.
 */
public class ProviderEntry {
  private final MeasureProvider provider;
  /**
   * Null for entries created from a model factory.
   */
  private final ILcdLayer layer;

  ProviderEntry(MeasureProvider provider, ILcdLayer layer) {
    this.provider = provider;
    this.layer = layer;
  }

  /**
   * Get the provider
   *
   * @return the provider
   */
  public MeasureProvider getProvider() {
    return provider;
  }

  /**
   * Get the layer for which this entry was registered
   *
   * @return the layer
   */
  public ILcdLayer getLayer() {
    return layer;
  }
}
