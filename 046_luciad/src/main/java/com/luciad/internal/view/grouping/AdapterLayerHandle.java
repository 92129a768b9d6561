/*
 * Wraps a LayerGroup for the LayerAdapter that created it, exposing only the group's layer list
 * and string form.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.view.LayerGroup;
import com.luciad.view.ILcdLayer;

import java.util.List;

/**
 * The handle of a layer group managed by a LayerAdapter.
 */
public class AdapterLayerHandle {
  final LayerAdapter adapter;
  private LayerGroup delegate;

  /**
   * LayerAdapter.createSharedState builds these.
   */
  AdapterLayerHandle(LayerAdapter aAdapter, LayerGroup aDelegate) {
    adapter = aAdapter;
    delegate = aDelegate;
  }

  public List<ILcdLayer> getLayers() {
    return delegate.getLayers();
  }

  @Override
  public String toString() {
    return delegate.toString();
  }
}
